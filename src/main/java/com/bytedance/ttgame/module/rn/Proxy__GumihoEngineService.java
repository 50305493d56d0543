/*
 * Wraps a GumihoEngineService built in the constructor and forwards both interface methods to it,
 * reporting onProxyApiEnter and onProxyApiExit to that service's own monitor. A call through this
 * wrapper therefore reaches the monitor as proxy enter, the service's enter and exit, then proxy
 * exit, all under the key "rncore:impl:DEFAULT". Each method first consults PatchProxy through
 * this class's hook, and a non-null result returns at once without touching the wrapped service.
 */
package com.bytedance.ttgame.module.rn;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.bytedance.ttgame.module.rn.api.IGumihoEngineService;
import com.bytedance.ttgame.module.rn.api.fragment.IFragmentLifecycleCallback;
import com.bytedance.ttgame.module.rn.api.fragment.IGumihoFragmentCallback;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class Proxy__GumihoEngineService implements IGumihoEngineService {
    public static ChangeQuickRedirect changeQuickRedirect;
    
    /**
     * The single wrapped service; it is created once per wrapper and is never replaced, so its
     * monitor is shared by both levels of reporting.
     */
    private GumihoEngineService proxy;
    
    public Proxy__GumihoEngineService() {
        this.proxy = new GumihoEngineService();
    }

    /**
     * Returns the wrapped instance typed as the interface, so calls made on it skip the
     * proxy-level enter and exit reports and produce only the service's own pair.
     */
    public IGumihoEngineService getProxy() {
        return proxy;
    }

    @Override
    public Fragment createGumihoFragment(final Activity activity, String bizKey, final String bundleName, final Bundle arguments, final IGumihoFragmentCallback gumihoFragmentCallback, final IFragmentLifecycleCallback fragmentLifecycleCallback) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{activity, bizKey, bundleName, arguments, gumihoFragmentCallback, fragmentLifecycleCallback}, this, changeQuickRedirect, false, "e66d2e5ad61a439ebfc33004e189d4b4");
        if (patchResult != null) {
            return (Fragment) patchResult.result;
        }
        // The proxy-level entry is reported before the delegated call, which then reports its own
        // onApiEnter and onApiExit to this same monitor.
        proxy.moduleApiMonitor.onProxyApiEnter("rncore:impl:DEFAULT",
        "com.bytedance.ttgame.module.rn.api.IGumihoEngineService",
        "com.bytedance.ttgame.module.rn.GumihoEngineService",
        "createGumihoFragment",
        new String[]{"android.app.Activity", "java.lang.String", "java.lang.String", "android.os.Bundle", "com.bytedance.ttgame.module.rn.api.fragment.IGumihoFragmentCallback", "com.bytedance.ttgame.module.rn.api.fragment.IFragmentLifecycleCallback"},
        "androidx.fragment.app.Fragment"
        );
        // Arguments pass through unchanged, so null callbacks reach the wrapped service, which
        // replaces them with framework defaults.
        Fragment result = proxy.createGumihoFragment(activity, bizKey, bundleName, arguments, gumihoFragmentCallback, fragmentLifecycleCallback);
        proxy.moduleApiMonitor.onProxyApiExit("rncore:impl:DEFAULT",
        "com.bytedance.ttgame.module.rn.api.IGumihoEngineService",
        "com.bytedance.ttgame.module.rn.GumihoEngineService",
        "createGumihoFragment",
        new String[]{"android.app.Activity", "java.lang.String", "java.lang.String", "android.os.Bundle", "com.bytedance.ttgame.module.rn.api.fragment.IGumihoFragmentCallback", "com.bytedance.ttgame.module.rn.api.fragment.IFragmentLifecycleCallback"},
        "androidx.fragment.app.Fragment"
        );
        return result;
    }

    @Override
    public boolean tryHandleGumihoBackPressed(Fragment fragment) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{fragment}, this, changeQuickRedirect, false, "86fe2d1cf1aa5b13d83515dd52822668");
        if (patchResult != null) {
            return (Boolean) patchResult.result;
        }
        proxy.moduleApiMonitor.onProxyApiEnter("rncore:impl:DEFAULT",
        "com.bytedance.ttgame.module.rn.api.IGumihoEngineService",
        "com.bytedance.ttgame.module.rn.GumihoEngineService",
        "tryHandleGumihoBackPressed",
        new String[]{"androidx.fragment.app.Fragment"},
        "boolean"
        );
        // The wrapped service's answer is kept in a local and returned only after the proxy exit
        // has been reported.
        boolean result = proxy.tryHandleGumihoBackPressed(fragment);
        proxy.moduleApiMonitor.onProxyApiExit("rncore:impl:DEFAULT",
        "com.bytedance.ttgame.module.rn.api.IGumihoEngineService",
        "com.bytedance.ttgame.module.rn.GumihoEngineService",
        "tryHandleGumihoBackPressed",
        new String[]{"androidx.fragment.app.Fragment"},
        "boolean"
        );
        return result;
    }
}
