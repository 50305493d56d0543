/*
 * Implements the Gumiho engine API by forwarding both calls to the ReactEngineBaseService
 * singleton and reporting each call to a ModuleApiMonitor before and after the forwarded work.
 * Every report carries the key "rncore:impl:DEFAULT" together with the interface, class, method,
 * parameter-type and return-type names. createGumihoFragment turns the caller's API-package
 * callback interfaces into the framework's callback interfaces, using anonymous adapters that pass
 * every call straight through and the framework's default callbacks when the caller gives null.
 * Each public method and each adapter method first offers its arguments to PatchProxy, and a
 * non-null result ends that method at once with no monitoring or delegation.
 */
package com.bytedance.ttgame.module.rn;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.bytedance.react.framework.fragment.DefaultFragmentLifecycleCallback;
import com.bytedance.react.framework.fragment.DefaultGumihoFragmentCallback;
import com.bytedance.ttgame.module.apimonitor.ModuleApiMonitor;
import com.bytedance.ttgame.module.rn.api.IGumihoEngineService;
import com.bytedance.ttgame.module.rn.api.fragment.IFragmentLifecycleCallback;
import com.bytedance.ttgame.module.rn.api.fragment.IGumihoFragmentCallback;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class GumihoEngineService implements IGumihoEngineService {
    /**
     * Hook handed to every PatchProxy.proxy call in this outer class; whenever that call returns a
     * non-null result, the method returns early without running its body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * One monitor per service instance; it is public so Proxy__GumihoEngineService can report its
     * own proxy-level enter and exit events to this same object.
     */
    public final ModuleApiMonitor moduleApiMonitor = new ModuleApiMonitor();

    @Override
    public Fragment createGumihoFragment(final Activity activity,
        String bizKey,
        final String bundleName,
        final Bundle arguments,
        final IGumihoFragmentCallback gumihoFragmentCallback,
        final IFragmentLifecycleCallback fragmentLifecycleCallback) {
        // A non-null patch result is cast to Fragment and returned as is, so callback adaptation,
        // engine delegation and both monitor reports are all skipped.
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{activity, bizKey, bundleName, arguments, gumihoFragmentCallback, fragmentLifecycleCallback}, this, changeQuickRedirect, false, "88f4d833d1177f5d924ef951eef0dd78");
        if (patchResult != null) {
            return (Fragment) patchResult.result;
        }
        String apiKey = "rncore:impl:DEFAULT";
        // There is no try/finally around the work below, so the matching onApiExit is reported
        // only when the engine call returns normally.
        moduleApiMonitor.onApiEnter(apiKey,
        "com.bytedance.ttgame.module.rn.api.IGumihoEngineService",
        "com.bytedance.ttgame.module.rn.GumihoEngineService",
        "createGumihoFragment",
        new String[]{"android.app.Activity", "java.lang.String", "java.lang.String", "android.os.Bundle", "com.bytedance.ttgame.module.rn.api.fragment.IGumihoFragmentCallback", "com.bytedance.ttgame.module.rn.api.fragment.IFragmentLifecycleCallback"},
        "androidx.fragment.app.Fragment"
        );
        // Adapt the API-level callbacks to the framework callback types
        com.bytedance.react.framework.fragment.IGumihoFragmentCallback finalGumihoCallback = new DefaultGumihoFragmentCallback();
        // The default stays in place when the caller passes null, so the engine receives a
        // non-null callback object in both cases.
        if (gumihoFragmentCallback != null) {
            // Adapter that forwards each framework callback to the caller's API-level callback
            // with the same arguments; the caller's object is reached through the captured final
            // parameter.
            finalGumihoCallback = new com.bytedance.react.framework.fragment.IGumihoFragmentCallback() {
                // Separate hook for this adapter's methods, independent of the outer class's hook,
                // so each adapter method can be redirected on its own.
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onSuccess(Fragment fragment) {
                    if (PatchProxy.proxy(new Object[]{fragment}, this, changeQuickRedirect, false, "24dd4a6dbad71d30812584c6a99120a7") != null) {
                        return;
                    }
                    gumihoFragmentCallback.onSuccess(fragment);
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    if (PatchProxy.proxy(new Object[]{errorCode, errorMessage}, this, changeQuickRedirect, false, "7f4379707563e38774ccfb5ffdce3ebc") != null) {
                        return;
                    }
                    gumihoFragmentCallback.onError(errorCode, errorMessage);
                }

                @Override
                public void onHostBackPressed(Fragment fragment) {
                    if (PatchProxy.proxy(new Object[]{fragment}, this, changeQuickRedirect, false, "9e5747101a4ace7bb979c2384871ab39") != null) {
                        return;
                    }
                    gumihoFragmentCallback.onHostBackPressed(fragment);
                }

                @Override
                public void onExit(Fragment fragment) {
                    if (PatchProxy.proxy(new Object[]{fragment}, this, changeQuickRedirect, false, "b120dc6f81b18dd9e07bce7dd3c67e8c") != null) {
                        return;
                    }
                    gumihoFragmentCallback.onExit(fragment);
                }

                @Override
                public Fragment getErrorFragment() {
                    // With no patch result, this returns whatever the caller's callback supplies,
                    // which may be null; the adapter does not substitute an error fragment of its
                    // own.
                    PatchProxyResult errorFragmentResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "d0215b1ef9c476c177c81ec9e12fe635");
                    if (errorFragmentResult != null) {
                        return (Fragment) errorFragmentResult.result;
                    }
                    return gumihoFragmentCallback.getErrorFragment();
                }
            };
        }
    
        // Same pattern as above: the framework's DefaultFragmentLifecycleCallback is used unless
        // the caller gives a lifecycle callback, and then every lifecycle event is forwarded to
        // it.
        com.bytedance.react.framework.fragment.IFragmentLifecycleCallback finalFragmentLifecycleCallback = new DefaultFragmentLifecycleCallback();
        if (fragmentLifecycleCallback != null) {
            // Each overridden lifecycle method checks this adapter's own hook first and then calls
            // the same-named method on the caller's callback, so the caller observes the fragment
            // lifecycle in the order the framework drives it.
            finalFragmentLifecycleCallback = new com.bytedance.react.framework.fragment.IFragmentLifecycleCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onAttach(Context context) {
                    if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, "d029768cd2538d236ef8a9f421d8d925") != null) {
                        return;
                    }
                    fragmentLifecycleCallback.onAttach(context);
                }

                @Override
                public void onCreate(Bundle savedInstanceState) {
                    if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "7c9db5ad35ee1973755b7cb460b6f678") != null) {
                        return;
                    }
                    fragmentLifecycleCallback.onCreate(savedInstanceState);
                }

                @Override
                public void onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle bundle) {
                    // This method returns void, so the caller's callback only observes view
                    // creation and cannot supply or replace the view.
                    if (PatchProxy.proxy(new Object[]{layoutInflater, container, bundle}, this, changeQuickRedirect, false, "1438c3080c4ad0c83770fb16cce98c02") != null) {
                        return;
                    }
                    fragmentLifecycleCallback.onCreateView(layoutInflater, container, bundle);
                }

                @Override
                public void onViewCreated(View view, Bundle savedInstanceState) {
                    if (PatchProxy.proxy(new Object[]{view, savedInstanceState}, this, changeQuickRedirect, false, "7835742486edf79c242393dbd2b6c0a7") != null) {
                        return;
                    }
                    fragmentLifecycleCallback.onViewCreated(view, savedInstanceState);
                }

                @Override
                public void onStart() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "bea5b7e086a8ab11d09dd710880ac22e") != null) {
                        return;
                    }
                    fragmentLifecycleCallback.onStart();
                }

                @Override
                public void onResume() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "9534c2ed5949d219248b8c2314316cc9") != null) {
                        return;
                    }
                    fragmentLifecycleCallback.onResume();
                }

                @Override
                public void onPause() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "7bce59690203da0270c3b3c8cbafc682") != null) {
                        return;
                    }
                    fragmentLifecycleCallback.onPause();
                }

                @Override
                public void onStop() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "b20c435b348cfec6461895018c9ed35c") != null) {
                        return;
                    }
                    fragmentLifecycleCallback.onStop();
                }

                // The spelling onDestoryView follows the framework interface being implemented,
                // and the caller's interface uses the same name.
                @Override
                public void onDestoryView() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "4ed34e61ef52f1bbbc8c2ae927a2df3c") != null) {
                        return;
                    }
                    fragmentLifecycleCallback.onDestoryView();
                }

                @Override
                public void onDestory() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "7492644b709c69e3c4b2ea7b05e67626") != null) {
                        return;
                    }
                    fragmentLifecycleCallback.onDestory();
                }

                @Override
                public void onDetach() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "a2ff3ea26447939ae69c4eee2ec0f47e") != null) {
                        return;
                    }
                    fragmentLifecycleCallback.onDetach();
                }

                @Override
                public void onHiddenChanged(boolean hidden) {
                    // The boolean goes into the Object[] as a Byte, for example hidden=true is
                    // passed as Byte 1 and false as Byte 0.
                    if (PatchProxy.proxy(new Object[]{new Byte(hidden ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "8f0c6a80f8837e66ff1f36e5ccd5ec70") != null) {
                        return;
                    }
                    fragmentLifecycleCallback.onHiddenChanged(hidden);
                }

                @Override
                public void onActivityCreated(Bundle savedInstanceState) {
                    if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "69813d29850b3e0bee617da98bfcb519") != null) {
                        return;
                    }
                    fragmentLifecycleCallback.onActivityCreated(savedInstanceState);
                }
            };
        }

        // The engine call takes an extra argument after bundleName, given null here; the caller's
        // arguments Bundle and the two adapted callbacks follow in that order.
        Fragment result = ReactEngineBaseService.getInstance().createGumihoFragment(activity, bizKey, bundleName, null, arguments, finalGumihoCallback, finalFragmentLifecycleCallback);
        // The exit report repeats the exact descriptor strings used on entry, so the monitor can
        // pair the two events by key, method name and signature.
        moduleApiMonitor.onApiExit(apiKey,
        "com.bytedance.ttgame.module.rn.api.IGumihoEngineService",
        "com.bytedance.ttgame.module.rn.GumihoEngineService",
        "createGumihoFragment",
        new String[]{"android.app.Activity", "java.lang.String", "java.lang.String", "android.os.Bundle", "com.bytedance.ttgame.module.rn.api.fragment.IGumihoFragmentCallback", "com.bytedance.ttgame.module.rn.api.fragment.IFragmentLifecycleCallback"},
        "androidx.fragment.app.Fragment"
        );
        // The fragment is returned exactly as the engine produced it; this method adds no check of
        // its own on the result.
        return result;
    }

    @Override
    public boolean tryHandleGumihoBackPressed(Fragment fragment) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{fragment}, this, changeQuickRedirect, false, "9c94fa5a0089adb65444b1a6437122f2");
        if (patchResult != null) {
            // A patch result is unboxed from Boolean and returned in place of the engine's answer.
            return (Boolean) patchResult.result;
        }
        // Same key as createGumihoFragment, so the monitor files both methods under one
        // implementation key.
        String apiKey = "rncore:impl:DEFAULT";
        moduleApiMonitor.onApiEnter(apiKey,
        "com.bytedance.ttgame.module.rn.api.IGumihoEngineService",
        "com.bytedance.ttgame.module.rn.GumihoEngineService",
        "tryHandleGumihoBackPressed",
        new String[]{"androidx.fragment.app.Fragment"},
        "boolean"
        );
        // The engine decides how the back press is handled; its boolean is passed back unchanged
        // once the exit event has been reported.
        boolean result = ReactEngineBaseService.getInstance().tryHandleGumihoBackPressed(fragment);
        moduleApiMonitor.onApiExit(apiKey,
        "com.bytedance.ttgame.module.rn.api.IGumihoEngineService",
        "com.bytedance.ttgame.module.rn.GumihoEngineService",
        "tryHandleGumihoBackPressed",
        new String[]{"androidx.fragment.app.Fragment"},
        "boolean"
        );
        return result;
    }
}
