/*
 * Wraps one ThanosService and exposes it as IThanosService, adding two steps around each forwarded
 * call. Every method except getProxy first packs its arguments into an Object array. It hands that
 * array to PatchProxy.proxy together with this, the static changeQuickRedirect, false and a hex
 * string of its own. A non-null PatchProxyResult ends the call there: a void method simply
 * returns, and any other returns the result field cast to its return type. Otherwise the method
 * reports entry to the wrapped service's moduleApiMonitor, calls the same method on the service
 * with the same arguments, reports exit and returns the service's value. The wrapped instance and
 * changeQuickRedirect are the only state, and every method keeps the order patch check, enter
 * report, service call, exit report.
 */
package com.bytedance.ttgame.module.thanos.impl;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ttgame.module.thanos.api.IDefaultUIUpgradeListenerWrapper;
import com.bytedance.ttgame.module.thanos.api.IDownloadAndInstallCallback;
import com.bytedance.ttgame.module.thanos.api.IRuleRequestCallback;
import com.bytedance.ttgame.module.thanos.api.IThanosService;
import com.bytedance.ttgame.module.thanos.api.ThanosPackageInfo;
import com.bytedance.ttgame.module.thanos.api.v2.UpgradeHandleTaskWrapper;
import com.bytedance.ttgame.module.thanos.api.v2.callback.IThanosTaskLifecycleCallbacksWrapperV3;
import com.bytedance.ttgame.module.thanos.api.v2.callback.ThanosTaskLifecycleCallbacksWrapper;
import com.bytedance.ttgame.module.thanos.api.v2.callback.ThanosTaskLifecycleCallbacksWrapperV2;
import com.bytedance.ttgame.module.thanos.api.v2.customui.DialogNewListener;
import com.bytedance.ttgame.module.thanos.api.v2.info.CustomPreDownloadUpgradeInfoWrapper;
import com.bytedance.ttgame.module.thanos.api.v2.info.UpgradeInfoWrapper;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;

/**
 * Callers can hold this class as IThanosService and never see the ThanosService inside it. Each
 * method has the same body apart from its argument array, hex string, type strings and return
 * cast, so a new interface method needs all four written to match its own signature.
 */
public class Proxy__ThanosService
    implements IThanosService
{

    /**
     * Each wrapper instance makes its own ThanosService when it is constructed, and every method
     * forwards to that one object. The moduleApiMonitor field is read from it twice per forwarded
     * call, so the service must have that field set before the first call that gets past the patch
     * check.
     */
    private ThanosService proxy = new ThanosService();
    /**
     * Because it is public and static, one value serves every instance and can be assigned from
     * outside this class. No code here assigns it. Each method passes it unchanged as the third
     * argument of PatchProxy.proxy.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Returns the wrapped service itself, typed as the interface. Calls made on the returned
     * object go straight to ThanosService, so they skip both the PatchProxy check and the monitor
     * enter and exit reports that the methods of this class add.
     */
    public IThanosService getProxy() {
        return proxy;
    }

    /**
     * For a void method only the null test on the PatchProxy.proxy result matters; the result
     * object itself is not kept.
     */
    public void downloadAndHotUpdateInstallForOwnRule(Activity activity, boolean forceRestart, boolean isFirstDownload, ThanosPackageInfo packageInfo, IDownloadAndInstallCallback callback, boolean showToast) {
        // Boolean arguments go into the array as Byte 1 or 0, not as Boolean, so anything that
        // reads this array must expect Byte in those slots. The array keeps the parameter order of
        // the method: activity, forceRestart, isFirstDownload, packageInfo, callback, showToast. The hex
        // string is unique to this method, and a copied method needs its own.
        if (PatchProxy.proxy(new Object[]{activity, Byte.valueOf(forceRestart ? (byte) 1 : (byte) 0), Byte.valueOf(isFirstDownload ? (byte) 1 : (byte) 0), packageInfo, callback, Byte.valueOf(showToast ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "fe7e890e6aa82bc2fec871f8426a31f4")!= null) {
            // A non-null result ends the call before either monitor report or the service call, so
            // none of these arguments reaches ThanosService on this path.
            return;
        }
        // Only the declared parameter types are reported, as strings, never the argument values.
        // The first three strings give the module label, the interface name and the implementing
        // class, and they are the same in every method of this class.
        proxy.moduleApiMonitor.onProxyApiEnter("thanos:impl:DEFAULT", "com.bytedance.ttgame.module.thanos.api.IThanosService", "com.bytedance.ttgame.module.thanos.impl.ThanosService", "downloadAndHotUpdateInstallForOwnRule", new String[]{"android.app.Activity", "boolean", "boolean", "com.bytedance.ttgame.module.thanos.api.ThanosPackageInfo", "com.bytedance.ttgame.module.thanos.api.IDownloadAndInstallCallback", "boolean"}, "void");
        // Arguments are passed on unchanged and in declared order. The booleans reach the service
        // as plain booleans; only the patch array holds them as Byte.
        proxy.downloadAndHotUpdateInstallForOwnRule(activity, forceRestart, isFirstDownload, packageInfo, callback, showToast);
        // The exit report repeats the enter report's strings exactly, so the two can be matched
        // up. There is no try/finally, so if the service call throws, the exception propagates and
        // this report does not run for that call.
        proxy.moduleApiMonitor.onProxyApiExit("thanos:impl:DEFAULT", "com.bytedance.ttgame.module.thanos.api.IThanosService", "com.bytedance.ttgame.module.thanos.impl.ThanosService", "downloadAndHotUpdateInstallForOwnRule", new String[]{"android.app.Activity", "boolean", "boolean", "com.bytedance.ttgame.module.thanos.api.ThanosPackageInfo", "com.bytedance.ttgame.module.thanos.api.IDownloadAndInstallCallback", "boolean"}, "void");
    }

    /**
     * This overload has no Activity and no showToast flag. Its type array has four entries instead of
     * six, which is all that separates it from the overload above in the monitor data, because
     * both use the same method name.
     */
    public void downloadAndHotUpdateInstallForOwnRule(boolean hiddenUI, boolean hotUpdate, ThanosPackageInfo packageInfo, IDownloadAndInstallCallback callback) {
        // Worked case: hiddenUI=true and hotUpdate=false build the array {Byte 1, Byte 0,
        // packageInfo, callback}. The two flags sit in the first two slots, ahead of the object
        // arguments.
        if (PatchProxy.proxy(new Object[]{Byte.valueOf(hiddenUI ? (byte) 1 : (byte) 0), Byte.valueOf(hotUpdate ? (byte) 1 : (byte) 0), packageInfo, callback}, this, changeQuickRedirect, false, "b29ba55fa4d57db7d26e6ffeccbf4ff8")!= null) {
            return;
        }
        proxy.moduleApiMonitor.onProxyApiEnter("thanos:impl:DEFAULT", "com.bytedance.ttgame.module.thanos.api.IThanosService", "com.bytedance.ttgame.module.thanos.impl.ThanosService", "downloadAndHotUpdateInstallForOwnRule", new String[]{"boolean", "boolean", "com.bytedance.ttgame.module.thanos.api.ThanosPackageInfo", "com.bytedance.ttgame.module.thanos.api.IDownloadAndInstallCallback"}, "void");
        // Calls the four-argument overload on the service. Java picks it by the parameter types,
        // which differ from the six-argument form in count and in their leading Activity.
        proxy.downloadAndHotUpdateInstallForOwnRule(hiddenUI, hotUpdate, packageInfo, callback);
        proxy.moduleApiMonitor.onProxyApiExit("thanos:impl:DEFAULT", "com.bytedance.ttgame.module.thanos.api.IThanosService", "com.bytedance.ttgame.module.thanos.impl.ThanosService", "downloadAndHotUpdateInstallForOwnRule", new String[]{"boolean", "boolean", "com.bytedance.ttgame.module.thanos.api.ThanosPackageInfo", "com.bytedance.ttgame.module.thanos.api.IDownloadAndInstallCallback"}, "void");
    }

    /**
     * Unlike the void methods, methods that return a value keep the PatchProxyResult in a
     * variable, because they read its result field after the null test.
     */
    public String getBaseApkIdentityV2() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, "3728d2aeed955735f0e1e08b6956e604");
        if (patchProxyResult != null) {
            // A null result field comes back to the caller as null. A value that is not a String
            // throws ClassCastException here, before any monitor report.
            return ((String) patchProxyResult.result);
        }
        // A method with no parameters reports an empty type array. The last string is the fully
        // qualified return type "java.lang.String".
        proxy.moduleApiMonitor.onProxyApiEnter("thanos:impl:DEFAULT", "com.bytedance.ttgame.module.thanos.api.IThanosService", "com.bytedance.ttgame.module.thanos.impl.ThanosService", "getBaseApkIdentityV2", new String[]{}, "java.lang.String");
        String baseApkIdentity = proxy.getBaseApkIdentityV2();
        proxy.moduleApiMonitor.onProxyApiExit("thanos:impl:DEFAULT", "com.bytedance.ttgame.module.thanos.api.IThanosService", "com.bytedance.ttgame.module.thanos.impl.ThanosService", "getBaseApkIdentityV2", new String[]{}, "java.lang.String");
        // The service's value is returned unchanged. It is not passed to the exit report, which
        // carries only names and types.
        return baseApkIdentity;
    }

    /**
     * Same flow as the String getters, but the patch path must supply a boxed int.
     */
    public int getBaseVersionCodeV2() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, "e7ac280926e64f45ed053127b7401de7");
        if (patchProxyResult != null) {
            // Casting an Object to int first casts to Integer and then unboxes it. A result field
            // of Integer 3 returns 3, while null throws NullPointerException and a Long or Byte
            // throws ClassCastException.
            return ((int) patchProxyResult.result);
        }
        // Primitive returns are named by their primitive keyword, "int", not by the wrapper class
        // name.
        proxy.moduleApiMonitor.onProxyApiEnter("thanos:impl:DEFAULT", "com.bytedance.ttgame.module.thanos.api.IThanosService", "com.bytedance.ttgame.module.thanos.impl.ThanosService", "getBaseVersionCodeV2", new String[]{}, "int");
        int baseVersionCode = proxy.getBaseVersionCodeV2();
        proxy.moduleApiMonitor.onProxyApiExit("thanos:impl:DEFAULT", "com.bytedance.ttgame.module.thanos.api.IThanosService", "com.bytedance.ttgame.module.thanos.impl.ThanosService", "getBaseVersionCodeV2", new String[]{}, "int");
        return baseVersionCode;
    }

    /**
     * Same flow as getBaseApkIdentityV2, with its own hex string and method name in the monitor
     * reports.
     */
    public String getBaseVersionNameV2() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, "6dc61c05723051d3c097aa73f7cb7a58");
        if (patchProxyResult != null) {
            return ((String) patchProxyResult.result);
        }
        proxy.moduleApiMonitor.onProxyApiEnter("thanos:impl:DEFAULT", "com.bytedance.ttgame.module.thanos.api.IThanosService", "com.bytedance.ttgame.module.thanos.impl.ThanosService", "getBaseVersionNameV2", new String[]{}, "java.lang.String");
        String baseVersionName = proxy.getBaseVersionNameV2();
        proxy.moduleApiMonitor.onProxyApiExit("thanos:impl:DEFAULT", "com.bytedance.ttgame.module.thanos.api.IThanosService", "com.bytedance.ttgame.module.thanos.impl.ThanosService", "getBaseVersionNameV2", new String[]{}, "java.lang.String");
        return baseVersionName;
    }

    /**
     * A separate entry point from the Base getter above. It has its own hex string, so the patch
     * check treats the two methods as distinct.
     */
    public String getCurrentApkIdentityV2() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, "36b6905102af0e086baf5b64137e5e93");
        if (patchProxyResult != null) {
            return ((String) patchProxyResult.result);
        }
        proxy.moduleApiMonitor.onProxyApiEnter("thanos:impl:DEFAULT", "com.bytedance.ttgame.module.thanos.api.IThanosService", "com.bytedance.ttgame.module.thanos.impl.ThanosService", "getCurrentApkIdentityV2", new String[]{}, "java.lang.String");
        String currentApkIdentity = proxy.getCurrentApkIdentityV2();
        proxy.moduleApiMonitor.onProxyApiExit("thanos:impl:DEFAULT", "com.bytedance.ttgame.module.thanos.api.IThanosService", "com.bytedance.ttgame.module.thanos.impl.ThanosService", "getCurrentApkIdentityV2", new String[]{}, "java.lang.String");
        return currentApkIdentity;
    }

    /**
     * The result is cast to Context, so any Context subclass supplied through the patch path is
     * accepted as it is.
     */
    public Context getCurrentApplicationContext() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, "e3a446ea8584a9e5883bc650e9838f82");
        if (patchProxyResult != null) {
            return ((Context) patchProxyResult.result);
        }
        // The return type is reported as "android.content.Context" even when the object returned
        // is a subclass.
        proxy.moduleApiMonitor.onProxyApiEnter("thanos:impl:DEFAULT", "com.bytedance.ttgame.module.thanos.api.IThanosService", "com.bytedance.ttgame.module.thanos.impl.ThanosService", "getCurrentApplicationContext", new String[]{}, "android.content.Context");
        Context context = proxy.getCurrentApplicationContext();
        proxy.moduleApiMonitor.onProxyApiExit("thanos:impl:DEFAULT", "com.bytedance.ttgame.module.thanos.api.IThanosService", "com.bytedance.ttgame.module.thanos.impl.ThanosService", "getCurrentApplicationContext", new String[]{}, "android.content.Context");
        return context;
    }

    /**
     * Same int handling as getBaseVersionCodeV2: the patch path's result must be an Integer or the
     * cast throws.
     */
    public int getCurrentVersionCodeV2() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, "dd01f7a9a2f0b17d0d4f4a1e0939f257");
        if (patchProxyResult != null) {
            return ((int) patchProxyResult.result);
        }
        proxy.moduleApiMonitor.onProxyApiEnter("thanos:impl:DEFAULT", "com.bytedance.ttgame.module.thanos.api.IThanosService", "com.bytedance.ttgame.module.thanos.impl.ThanosService", "getCurrentVersionCodeV2", new String[]{}, "int");
        int currentVersionCode = proxy.getCurrentVersionCodeV2();
        proxy.moduleApiMonitor.onProxyApiExit("thanos:impl:DEFAULT", "com.bytedance.ttgame.module.thanos.api.IThanosService", "com.bytedance.ttgame.module.thanos.impl.ThanosService", "getCurrentVersionCodeV2", new String[]{}, "int");
        return currentVersionCode;
    }

    /**
     * Same String handling as the other version-name getter. A null result field is returned as
     * null.
     */
    public String getCurrentVersionNameV2() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, "9c52e8167ac84f6d7e7f4fdd21b42ad6");
        if (patchProxyResult != null) {
            return ((String) patchProxyResult.result);
        }
        proxy.moduleApiMonitor.onProxyApiEnter("thanos:impl:DEFAULT", "com.bytedance.ttgame.module.thanos.api.IThanosService", "com.bytedance.ttgame.module.thanos.impl.ThanosService", "getCurrentVersionNameV2", new String[]{}, "java.lang.String");
        String currentVersionName = proxy.getCurrentVersionNameV2();
        proxy.moduleApiMonitor.onProxyApiExit("thanos:impl:DEFAULT", "com.bytedance.ttgame.module.thanos.api.IThanosService", "com.bytedance.ttgame.module.thanos.impl.ThanosService", "getCurrentVersionNameV2", new String[]{}, "java.lang.String");
        return currentVersionName;
    }

    /**
     * The int comes from the service, or from an Integer in the patch result. No range check is
     * done here, so whatever value arrives is returned.
     */
    public int getPatchMaxCount() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, "a4acb3ff8fe25dddc31b703ffde050e7");
        if (patchProxyResult != null) {
            return ((int) patchProxyResult.result);
        }
        proxy.moduleApiMonitor.onProxyApiEnter("thanos:impl:DEFAULT", "com.bytedance.ttgame.module.thanos.api.IThanosService", "com.bytedance.ttgame.module.thanos.impl.ThanosService", "getPatchMaxCount", new String[]{}, "int");
        int patchMaxCount = proxy.getPatchMaxCount();
        proxy.moduleApiMonitor.onProxyApiExit("thanos:impl:DEFAULT", "com.bytedance.ttgame.module.thanos.api.IThanosService", "com.bytedance.ttgame.module.thanos.impl.ThanosService", "getPatchMaxCount", new String[]{}, "int");
        return patchMaxCount;
    }

    /**
     * The return cast needs a Boolean in the result field. A Byte, the form booleans take going
     * into the argument arrays, would throw ClassCastException here.
     */
    public boolean isUseMLBBCustomApi() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, "f83f743b0b7f4778eef3f760d4d2e94f");
        if (patchProxyResult != null) {
            // Unboxes a Boolean result field; Boolean.TRUE returns true, and null throws
            // NullPointerException.
            return ((boolean) patchProxyResult.result);
        }
        proxy.moduleApiMonitor.onProxyApiEnter("thanos:impl:DEFAULT", "com.bytedance.ttgame.module.thanos.api.IThanosService", "com.bytedance.ttgame.module.thanos.impl.ThanosService", "isUseMLBBCustomApi", new String[]{}, "boolean");
        boolean useCustomApi = proxy.isUseMLBBCustomApi();
        proxy.moduleApiMonitor.onProxyApiExit("thanos:impl:DEFAULT", "com.bytedance.ttgame.module.thanos.api.IThanosService", "com.bytedance.ttgame.module.thanos.impl.ThanosService", "isUseMLBBCustomApi", new String[]{}, "boolean");
        return useCustomApi;
    }

    /**
     * The context goes into the one-slot array as it is. A null context becomes a null element and
     * is still forwarded to the service if the patch check returns null.
     */
    public void killAppDuringThanos(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, "9d6fc1c0e24c22475de0cdfb2c75693f")!= null) {
            return;
        }
        proxy.moduleApiMonitor.onProxyApiEnter("thanos:impl:DEFAULT", "com.bytedance.ttgame.module.thanos.api.IThanosService", "com.bytedance.ttgame.module.thanos.impl.ThanosService", "killAppDuringThanos", new String[]{"android.content.Context"}, "void");
        // Whether control comes back here after the service call depends on ThanosService. The
        // exit report below runs only if this call returns.
        proxy.killAppDuringThanos(context);
        proxy.moduleApiMonitor.onProxyApiExit("thanos:impl:DEFAULT", "com.bytedance.ttgame.module.thanos.api.IThanosService", "com.bytedance.ttgame.module.thanos.impl.ThanosService", "killAppDuringThanos", new String[]{"android.content.Context"}, "void");
    }

    /**
     * With no parameters the argument array is empty, but a new empty array is still built on each
     * call.
     */
    public void killAppV2() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, "bc078705f0568b1814b9e3dec2db878c")!= null) {
            return;
        }
        proxy.moduleApiMonitor.onProxyApiEnter("thanos:impl:DEFAULT", "com.bytedance.ttgame.module.thanos.api.IThanosService", "com.bytedance.ttgame.module.thanos.impl.ThanosService", "killAppV2", new String[]{}, "void");
        // As with killAppDuringThanos, the exit report depends on this call returning normally.
        proxy.killAppV2();
        proxy.moduleApiMonitor.onProxyApiExit("thanos:impl:DEFAULT", "com.bytedance.ttgame.module.thanos.api.IThanosService", "com.bytedance.ttgame.module.thanos.impl.ThanosService", "killAppV2", new String[]{}, "void");
    }

    /**
     * One Context argument, reported as "android.content.Context" in both monitor calls.
     */
    public void killHunterProcess(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, "1f15963d78f9178505c4971514865cc4")!= null) {
            return;
        }
        proxy.moduleApiMonitor.onProxyApiEnter("thanos:impl:DEFAULT", "com.bytedance.ttgame.module.thanos.api.IThanosService", "com.bytedance.ttgame.module.thanos.impl.ThanosService", "killHunterProcess", new String[]{"android.content.Context"}, "void");
        proxy.killHunterProcess(context);
        proxy.moduleApiMonitor.onProxyApiExit("thanos:impl:DEFAULT", "com.bytedance.ttgame.module.thanos.api.IThanosService", "com.bytedance.ttgame.module.thanos.impl.ThanosService", "killHunterProcess", new String[]{"android.content.Context"}, "void");
    }

    /**
     * The array keeps declared order, context first and subName second, matching the two-entry
     * type array in the monitor reports.
     */
    public void killProcessBySubName(Context context, String subName) {
        if (PatchProxy.proxy(new Object[]{context, subName}, this, changeQuickRedirect, false, "57bdef0decf5b46e70704cb377733f98")!= null) {
            return;
        }
        proxy.moduleApiMonitor.onProxyApiEnter("thanos:impl:DEFAULT", "com.bytedance.ttgame.module.thanos.api.IThanosService", "com.bytedance.ttgame.module.thanos.impl.ThanosService", "killProcessBySubName", new String[]{"android.content.Context", "java.lang.String"}, "void");
        // subName is forwarded unchanged. No check for null or empty is made here.
        proxy.killProcessBySubName(context, subName);
        proxy.moduleApiMonitor.onProxyApiExit("thanos:impl:DEFAULT", "com.bytedance.ttgame.module.thanos.api.IThanosService", "com.bytedance.ttgame.module.thanos.impl.ThanosService", "killProcessBySubName", new String[]{"android.content.Context", "java.lang.String"}, "void");
    }

    /**
     * A void method with no parameters, following the same flow as killAppV2.
     */
    public void markUseMLBBCustomApi() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, "7947254f565e9f08e66bf4a20530f440")!= null) {
            return;
        }
        proxy.moduleApiMonitor.onProxyApiEnter("thanos:impl:DEFAULT", "com.bytedance.ttgame.module.thanos.api.IThanosService", "com.bytedance.ttgame.module.thanos.impl.ThanosService", "markUseMLBBCustomApi", new String[]{}, "void");
        proxy.markUseMLBBCustomApi();
        proxy.moduleApiMonitor.onProxyApiExit("thanos:impl:DEFAULT", "com.bytedance.ttgame.module.thanos.api.IThanosService", "com.bytedance.ttgame.module.thanos.impl.ThanosService", "markUseMLBBCustomApi", new String[]{}, "void");
    }

    /**
     * The UpgradeInfoWrapper reference goes into the patch array and to the service unchanged; its
     * type appears fully qualified in both monitor reports.
     */
    public void notifyCustomPreDownloadFinished(UpgradeInfoWrapper upgradeInfo) {
        if (PatchProxy.proxy(new Object[]{upgradeInfo}, this, changeQuickRedirect, false, "27fbc6477ecd9639774f8eb60ea2ff94")!= null) {
            return;
        }
        proxy.moduleApiMonitor.onProxyApiEnter("thanos:impl:DEFAULT", "com.bytedance.ttgame.module.thanos.api.IThanosService", "com.bytedance.ttgame.module.thanos.impl.ThanosService", "notifyCustomPreDownloadFinished", new String[]{"com.bytedance.ttgame.module.thanos.api.v2.info.UpgradeInfoWrapper"}, "void");
        proxy.notifyCustomPreDownloadFinished(upgradeInfo);
        proxy.moduleApiMonitor.onProxyApiExit("thanos:impl:DEFAULT", "com.bytedance.ttgame.module.thanos.api.IThanosService", "com.bytedance.ttgame.module.thanos.impl.ThanosService", "notifyCustomPreDownloadFinished", new String[]{"com.bytedance.ttgame.module.thanos.api.v2.info.UpgradeInfoWrapper"}, "void");
    }

    /**
     * Overloaded with the String form below. The monitor reports tell them apart only by
     * "java.io.File" versus "java.lang.String" in the type array, and each overload has its own
     * hex string.
     */
    public void overwriteInstallV2(File apkFile) {
        if (PatchProxy.proxy(new Object[]{apkFile}, this, changeQuickRedirect, false, "c138f52b2b19db20e22dd718aeb213ac")!= null) {
            return;
        }
        proxy.moduleApiMonitor.onProxyApiEnter("thanos:impl:DEFAULT", "com.bytedance.ttgame.module.thanos.api.IThanosService", "com.bytedance.ttgame.module.thanos.impl.ThanosService", "overwriteInstallV2", new String[]{"java.io.File"}, "void");
        proxy.overwriteInstallV2(apkFile);
        proxy.moduleApiMonitor.onProxyApiExit("thanos:impl:DEFAULT", "com.bytedance.ttgame.module.thanos.api.IThanosService", "com.bytedance.ttgame.module.thanos.impl.ThanosService", "overwriteInstallV2", new String[]{"java.io.File"}, "void");
    }

    /**
     * The path string is forwarded as given. Java picks this overload over the File one when the
     * argument is a String.
     */
    public void overwriteInstallV2(String apkPath) {
        if (PatchProxy.proxy(new Object[]{apkPath}, this, changeQuickRedirect, false, "7c0bff321e3730a4e055d4f00cad5bb6")!= null) {
            return;
        }
        proxy.moduleApiMonitor.onProxyApiEnter("thanos:impl:DEFAULT", "com.bytedance.ttgame.module.thanos.api.IThanosService", "com.bytedance.ttgame.module.thanos.impl.ThanosService", "overwriteInstallV2", new String[]{"java.lang.String"}, "void");
        proxy.overwriteInstallV2(apkPath);
        proxy.moduleApiMonitor.onProxyApiExit("thanos:impl:DEFAULT", "com.bytedance.ttgame.module.thanos.api.IThanosService", "com.bytedance.ttgame.module.thanos.impl.ThanosService", "overwriteInstallV2", new String[]{"java.lang.String"}, "void");
    }

    /**
     * Returns whatever object the service or the patch result provides; a result field of another
     * type throws ClassCastException at the cast below.
     */
    public CustomPreDownloadUpgradeInfoWrapper queryForCustomPreDownload() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, "902be79a2ed97b27a0fb54eb9f43edd6");
        if (patchProxyResult != null) {
            return ((CustomPreDownloadUpgradeInfoWrapper) patchProxyResult.result);
        }
        // The return type string names the full class, so monitor data carries the wrapper type
        // rather than "void".
        proxy.moduleApiMonitor.onProxyApiEnter("thanos:impl:DEFAULT", "com.bytedance.ttgame.module.thanos.api.IThanosService", "com.bytedance.ttgame.module.thanos.impl.ThanosService", "queryForCustomPreDownload", new String[]{}, "com.bytedance.ttgame.module.thanos.api.v2.info.CustomPreDownloadUpgradeInfoWrapper");
        CustomPreDownloadUpgradeInfoWrapper customPreDownloadUpgradeInfoWrapper = proxy.queryForCustomPreDownload();
        proxy.moduleApiMonitor.onProxyApiExit("thanos:impl:DEFAULT", "com.bytedance.ttgame.module.thanos.api.IThanosService", "com.bytedance.ttgame.module.thanos.impl.ThanosService", "queryForCustomPreDownload", new String[]{}, "com.bytedance.ttgame.module.thanos.api.v2.info.CustomPreDownloadUpgradeInfoWrapper");
        return customPreDownloadUpgradeInfoWrapper;
    }

    /**
     * If the patch check returns non-null, the callback is never handed to the service, so the
     * service does nothing with it on that path.
     */
    public void queryForOwnRule(IRuleRequestCallback callback) {
        if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, "c9812d1550d363be8829ec5a5d66bae7")!= null) {
            return;
        }
        proxy.moduleApiMonitor.onProxyApiEnter("thanos:impl:DEFAULT", "com.bytedance.ttgame.module.thanos.api.IThanosService", "com.bytedance.ttgame.module.thanos.impl.ThanosService", "queryForOwnRule", new String[]{"com.bytedance.ttgame.module.thanos.api.IRuleRequestCallback"}, "void");
        // The callback is forwarded without wrapping, so the service sees the caller's own object.
        proxy.queryForOwnRule(callback);
        proxy.moduleApiMonitor.onProxyApiExit("thanos:impl:DEFAULT", "com.bytedance.ttgame.module.thanos.api.IThanosService", "com.bytedance.ttgame.module.thanos.impl.ThanosService", "queryForOwnRule", new String[]{"com.bytedance.ttgame.module.thanos.api.IRuleRequestCallback"}, "void");
    }

    /**
     * Takes a path String like the String overload of overwriteInstallV2, but it is a separate
     * method with its own hex string and method name.
     */
    public void replaceInstallForOwnRule(String apkPath) {
        if (PatchProxy.proxy(new Object[]{apkPath}, this, changeQuickRedirect, false, "ff216bbbf5970e9563d6729cd6473154")!= null) {
            return;
        }
        proxy.moduleApiMonitor.onProxyApiEnter("thanos:impl:DEFAULT", "com.bytedance.ttgame.module.thanos.api.IThanosService", "com.bytedance.ttgame.module.thanos.impl.ThanosService", "replaceInstallForOwnRule", new String[]{"java.lang.String"}, "void");
        proxy.replaceInstallForOwnRule(apkPath);
        proxy.moduleApiMonitor.onProxyApiExit("thanos:impl:DEFAULT", "com.bytedance.ttgame.module.thanos.api.IThanosService", "com.bytedance.ttgame.module.thanos.impl.ThanosService", "replaceInstallForOwnRule", new String[]{"java.lang.String"}, "void");
    }

    /**
     * No arguments, no return value; the service does the work, and this wrapper only adds the
     * check and the two reports.
     */
    public void resetThanosCacheDir() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, "736ec8bbac8fc7e1d06c47146245d43c")!= null) {
            return;
        }
        proxy.moduleApiMonitor.onProxyApiEnter("thanos:impl:DEFAULT", "com.bytedance.ttgame.module.thanos.api.IThanosService", "com.bytedance.ttgame.module.thanos.impl.ThanosService", "resetThanosCacheDir", new String[]{}, "void");
        proxy.resetThanosCacheDir();
        proxy.moduleApiMonitor.onProxyApiExit("thanos:impl:DEFAULT", "com.bytedance.ttgame.module.thanos.api.IThanosService", "com.bytedance.ttgame.module.thanos.impl.ThanosService", "resetThanosCacheDir", new String[]{}, "void");
    }

    /**
     * Same flow as the other no-argument void methods. The exit report runs only if the service
     * call returns.
     */
    public void restartAppForOwnRule() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, "0a988abe6ae6ad92981ad429c52c7da2")!= null) {
            return;
        }
        proxy.moduleApiMonitor.onProxyApiEnter("thanos:impl:DEFAULT", "com.bytedance.ttgame.module.thanos.api.IThanosService", "com.bytedance.ttgame.module.thanos.impl.ThanosService", "restartAppForOwnRule", new String[]{}, "void");
        proxy.restartAppForOwnRule();
        proxy.moduleApiMonitor.onProxyApiExit("thanos:impl:DEFAULT", "com.bytedance.ttgame.module.thanos.api.IThanosService", "com.bytedance.ttgame.module.thanos.impl.ThanosService", "restartAppForOwnRule", new String[]{}, "void");
    }

    /**
     * Follows the same flow as restartAppForOwnRule; the two methods are told apart only by name
     * and hex string.
     */
    public void restartAppV2() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, "47316f62915ba3fb6593e551e8de466e")!= null) {
            return;
        }
        proxy.moduleApiMonitor.onProxyApiEnter("thanos:impl:DEFAULT", "com.bytedance.ttgame.module.thanos.api.IThanosService", "com.bytedance.ttgame.module.thanos.impl.ThanosService", "restartAppV2", new String[]{}, "void");
        proxy.restartAppV2();
        proxy.moduleApiMonitor.onProxyApiExit("thanos:impl:DEFAULT", "com.bytedance.ttgame.module.thanos.api.IThanosService", "com.bytedance.ttgame.module.thanos.impl.ThanosService", "restartAppV2", new String[]{}, "void");
    }

    /**
     * Both int parameters are boxed with Integer.valueOf, not as Byte, because enableCancel is
     * declared int. For example, dialogType=2 and enableCancel=1 put Integer 2 and Integer 1 in
     * slots 1 and 2 of the seven-slot array.
     */
    public void showNewCheckDialogV2WithCustomUI(Activity activity, int dialogType, int enableCancel, String version, String changelog, DialogNewListener listener, String hotUpdateStatus) {
        if (PatchProxy.proxy(new Object[]{activity, Integer.valueOf(dialogType), Integer.valueOf(enableCancel), version, changelog, listener, hotUpdateStatus}, this, changeQuickRedirect, false, "9e6c76f000a8b9a65ed6e32b460ad4cc")!= null) {
            return;
        }
        proxy.moduleApiMonitor.onProxyApiEnter("thanos:impl:DEFAULT", "com.bytedance.ttgame.module.thanos.api.IThanosService", "com.bytedance.ttgame.module.thanos.impl.ThanosService", "showNewCheckDialogV2WithCustomUI", new String[]{"android.app.Activity", "int", "int", "java.lang.String", "java.lang.String", "com.bytedance.ttgame.module.thanos.api.v2.customui.DialogNewListener", "java.lang.String"}, "void");
        // All seven arguments are forwarded in declared order. The two ints reach the service
        // unboxed, as passed.
        proxy.showNewCheckDialogV2WithCustomUI(activity, dialogType, enableCancel, version, changelog, listener, hotUpdateStatus);
        proxy.moduleApiMonitor.onProxyApiExit("thanos:impl:DEFAULT", "com.bytedance.ttgame.module.thanos.api.IThanosService", "com.bytedance.ttgame.module.thanos.impl.ThanosService", "showNewCheckDialogV2WithCustomUI", new String[]{"android.app.Activity", "int", "int", "java.lang.String", "java.lang.String", "com.bytedance.ttgame.module.thanos.api.v2.customui.DialogNewListener", "java.lang.String"}, "void");
    }

    /**
     * The two-argument form has no showUI flag; the three-argument overload below adds it as a
     * trailing Byte.
     */
    public void startUpgradeForOwnRule(UpgradeInfoWrapper upgradeInfo, ThanosTaskLifecycleCallbacksWrapper callbacks) {
        if (PatchProxy.proxy(new Object[]{upgradeInfo, callbacks}, this, changeQuickRedirect, false, "9498274770f790bf5072155226be92a0")!= null) {
            return;
        }
        proxy.moduleApiMonitor.onProxyApiEnter("thanos:impl:DEFAULT", "com.bytedance.ttgame.module.thanos.api.IThanosService", "com.bytedance.ttgame.module.thanos.impl.ThanosService", "startUpgradeForOwnRule", new String[]{"com.bytedance.ttgame.module.thanos.api.v2.info.UpgradeInfoWrapper", "com.bytedance.ttgame.module.thanos.api.v2.callback.ThanosTaskLifecycleCallbacksWrapper"}, "void");
        // Delegates to the two-argument service method; the service decides what happens without a
        // showUI value.
        proxy.startUpgradeForOwnRule(upgradeInfo, callbacks);
        proxy.moduleApiMonitor.onProxyApiExit("thanos:impl:DEFAULT", "com.bytedance.ttgame.module.thanos.api.IThanosService", "com.bytedance.ttgame.module.thanos.impl.ThanosService", "startUpgradeForOwnRule", new String[]{"com.bytedance.ttgame.module.thanos.api.v2.info.UpgradeInfoWrapper", "com.bytedance.ttgame.module.thanos.api.v2.callback.ThanosTaskLifecycleCallbacksWrapper"}, "void");
    }

    public void startUpgradeForOwnRule(UpgradeInfoWrapper upgradeInfo, ThanosTaskLifecycleCallbacksWrapper callbacks, boolean showUI) {
        // showUI goes in last, as Byte 1 or 0. This keeps the array the same as the two-argument
        // form up to that point.
        if (PatchProxy.proxy(new Object[]{upgradeInfo, callbacks, Byte.valueOf(showUI ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "dfb7245389893b5d47f15103f855eef3")!= null) {
            return;
        }
        // The third type entry is "boolean", although the patch array holds a Byte in that slot.
        proxy.moduleApiMonitor.onProxyApiEnter("thanos:impl:DEFAULT", "com.bytedance.ttgame.module.thanos.api.IThanosService", "com.bytedance.ttgame.module.thanos.impl.ThanosService", "startUpgradeForOwnRule", new String[]{"com.bytedance.ttgame.module.thanos.api.v2.info.UpgradeInfoWrapper", "com.bytedance.ttgame.module.thanos.api.v2.callback.ThanosTaskLifecycleCallbacksWrapper", "boolean"}, "void");
        proxy.startUpgradeForOwnRule(upgradeInfo, callbacks, showUI);
        proxy.moduleApiMonitor.onProxyApiExit("thanos:impl:DEFAULT", "com.bytedance.ttgame.module.thanos.api.IThanosService", "com.bytedance.ttgame.module.thanos.impl.ThanosService", "startUpgradeForOwnRule", new String[]{"com.bytedance.ttgame.module.thanos.api.v2.info.UpgradeInfoWrapper", "com.bytedance.ttgame.module.thanos.api.v2.callback.ThanosTaskLifecycleCallbacksWrapper", "boolean"}, "void");
    }

    /**
     * Same shape as startUpgradeForOwnRule, but the callbacks parameter is the V2 wrapper type,
     * which the type array names in full.
     */
    public void startUpgradeForOwnRuleV2(UpgradeInfoWrapper upgradeInfo, ThanosTaskLifecycleCallbacksWrapperV2 callbacks) {
        if (PatchProxy.proxy(new Object[]{upgradeInfo, callbacks}, this, changeQuickRedirect, false, "ba57a67a9541925efb61d002e9893341")!= null) {
            return;
        }
        proxy.moduleApiMonitor.onProxyApiEnter("thanos:impl:DEFAULT", "com.bytedance.ttgame.module.thanos.api.IThanosService", "com.bytedance.ttgame.module.thanos.impl.ThanosService", "startUpgradeForOwnRuleV2", new String[]{"com.bytedance.ttgame.module.thanos.api.v2.info.UpgradeInfoWrapper", "com.bytedance.ttgame.module.thanos.api.v2.callback.ThanosTaskLifecycleCallbacksWrapperV2"}, "void");
        proxy.startUpgradeForOwnRuleV2(upgradeInfo, callbacks);
        proxy.moduleApiMonitor.onProxyApiExit("thanos:impl:DEFAULT", "com.bytedance.ttgame.module.thanos.api.IThanosService", "com.bytedance.ttgame.module.thanos.impl.ThanosService", "startUpgradeForOwnRuleV2", new String[]{"com.bytedance.ttgame.module.thanos.api.v2.info.UpgradeInfoWrapper", "com.bytedance.ttgame.module.thanos.api.v2.callback.ThanosTaskLifecycleCallbacksWrapperV2"}, "void");
    }

    /**
     * Worked case: showUI=false puts Byte 0 in the third slot of {upgradeInfo, callbacks, Byte 0}.
     */
    public void startUpgradeForOwnRuleV2(UpgradeInfoWrapper upgradeInfo, ThanosTaskLifecycleCallbacksWrapperV2 callbacks, boolean showUI) {
        if (PatchProxy.proxy(new Object[]{upgradeInfo, callbacks, Byte.valueOf(showUI ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "f7a2a4ba7fc1cc9c14c556072c5aac15")!= null) {
            return;
        }
        proxy.moduleApiMonitor.onProxyApiEnter("thanos:impl:DEFAULT", "com.bytedance.ttgame.module.thanos.api.IThanosService", "com.bytedance.ttgame.module.thanos.impl.ThanosService", "startUpgradeForOwnRuleV2", new String[]{"com.bytedance.ttgame.module.thanos.api.v2.info.UpgradeInfoWrapper", "com.bytedance.ttgame.module.thanos.api.v2.callback.ThanosTaskLifecycleCallbacksWrapperV2", "boolean"}, "void");
        // showUI is forwarded as the original boolean.
        proxy.startUpgradeForOwnRuleV2(upgradeInfo, callbacks, showUI);
        proxy.moduleApiMonitor.onProxyApiExit("thanos:impl:DEFAULT", "com.bytedance.ttgame.module.thanos.api.IThanosService", "com.bytedance.ttgame.module.thanos.impl.ThanosService", "startUpgradeForOwnRuleV2", new String[]{"com.bytedance.ttgame.module.thanos.api.v2.info.UpgradeInfoWrapper", "com.bytedance.ttgame.module.thanos.api.v2.callback.ThanosTaskLifecycleCallbacksWrapperV2", "boolean"}, "void");
    }

    /**
     * The callbacks parameter here is the IThanosTaskLifecycleCallbacksWrapperV3 interface type,
     * and both monitor reports name it in full.
     */
    public void startUpgradeForOwnRuleV3(UpgradeInfoWrapper upgradeInfo, IThanosTaskLifecycleCallbacksWrapperV3 callbacks) {
        if (PatchProxy.proxy(new Object[]{upgradeInfo, callbacks}, this, changeQuickRedirect, false, "c00c807b7ca9504bdc0e1393e3773903")!= null) {
            return;
        }
        proxy.moduleApiMonitor.onProxyApiEnter("thanos:impl:DEFAULT", "com.bytedance.ttgame.module.thanos.api.IThanosService", "com.bytedance.ttgame.module.thanos.impl.ThanosService", "startUpgradeForOwnRuleV3", new String[]{"com.bytedance.ttgame.module.thanos.api.v2.info.UpgradeInfoWrapper", "com.bytedance.ttgame.module.thanos.api.v2.callback.IThanosTaskLifecycleCallbacksWrapperV3"}, "void");
        // Delegates the two-argument V3 call; there is no showUI flag in this form.
        proxy.startUpgradeForOwnRuleV3(upgradeInfo, callbacks);
        proxy.moduleApiMonitor.onProxyApiExit("thanos:impl:DEFAULT", "com.bytedance.ttgame.module.thanos.api.IThanosService", "com.bytedance.ttgame.module.thanos.impl.ThanosService", "startUpgradeForOwnRuleV3", new String[]{"com.bytedance.ttgame.module.thanos.api.v2.info.UpgradeInfoWrapper", "com.bytedance.ttgame.module.thanos.api.v2.callback.IThanosTaskLifecycleCallbacksWrapperV3"}, "void");
    }

    /**
     * Differs from the two-argument V3 form only by the trailing showUI flag. It is boxed as Byte
     * and named "boolean" in the type array.
     */
    public void startUpgradeForOwnRuleV3(UpgradeInfoWrapper upgradeInfo, IThanosTaskLifecycleCallbacksWrapperV3 callbacks, boolean showUI) {
        if (PatchProxy.proxy(new Object[]{upgradeInfo, callbacks, Byte.valueOf(showUI ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "7df0c2190011aa827a6087bb2ba6c13d")!= null) {
            return;
        }
        proxy.moduleApiMonitor.onProxyApiEnter("thanos:impl:DEFAULT", "com.bytedance.ttgame.module.thanos.api.IThanosService", "com.bytedance.ttgame.module.thanos.impl.ThanosService", "startUpgradeForOwnRuleV3", new String[]{"com.bytedance.ttgame.module.thanos.api.v2.info.UpgradeInfoWrapper", "com.bytedance.ttgame.module.thanos.api.v2.callback.IThanosTaskLifecycleCallbacksWrapperV3", "boolean"}, "void");
        // Forwards all three arguments; only the patch array sees the Byte form of showUI.
        proxy.startUpgradeForOwnRuleV3(upgradeInfo, callbacks, showUI);
        proxy.moduleApiMonitor.onProxyApiExit("thanos:impl:DEFAULT", "com.bytedance.ttgame.module.thanos.api.IThanosService", "com.bytedance.ttgame.module.thanos.impl.ThanosService", "startUpgradeForOwnRuleV3", new String[]{"com.bytedance.ttgame.module.thanos.api.v2.info.UpgradeInfoWrapper", "com.bytedance.ttgame.module.thanos.api.v2.callback.IThanosTaskLifecycleCallbacksWrapperV3", "boolean"}, "void");
    }

    /**
     * Another no-argument void method: an empty array for the patch check, and empty type arrays
     * in both reports.
     */
    public void stopUpgradeProcessDuringPreload() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, "e39533a718c461bcc63e163c10f4114e")!= null) {
            return;
        }
        proxy.moduleApiMonitor.onProxyApiEnter("thanos:impl:DEFAULT", "com.bytedance.ttgame.module.thanos.api.IThanosService", "com.bytedance.ttgame.module.thanos.impl.ThanosService", "stopUpgradeProcessDuringPreload", new String[]{}, "void");
        // The stop request reaches the service only when the patch check returns null.
        proxy.stopUpgradeProcessDuringPreload();
        proxy.moduleApiMonitor.onProxyApiExit("thanos:impl:DEFAULT", "com.bytedance.ttgame.module.thanos.api.IThanosService", "com.bytedance.ttgame.module.thanos.impl.ThanosService", "stopUpgradeProcessDuringPreload", new String[]{}, "void");
    }

    public void thanosInitV2(String appId, String channel, String version, boolean disableThanos) {
        // The three strings and disableThanos go in the order they are declared. A null string is
        // passed as a null element.
        if (PatchProxy.proxy(new Object[]{appId, channel, version, Byte.valueOf(disableThanos ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "c491c353e6c398dfa1abeb9de9327250")!= null) {
            return;
        }
        proxy.moduleApiMonitor.onProxyApiEnter("thanos:impl:DEFAULT", "com.bytedance.ttgame.module.thanos.api.IThanosService", "com.bytedance.ttgame.module.thanos.impl.ThanosService", "thanosInitV2", new String[]{"java.lang.String", "java.lang.String", "java.lang.String", "boolean"}, "void");
        // disableThanos reaches the service as a boolean. Worked case: disableThanos=true puts
        // Byte 1 in the fourth slot of the patch array but is reported as "boolean" in the type
        // list.
        proxy.thanosInitV2(appId, channel, version, disableThanos);
        proxy.moduleApiMonitor.onProxyApiExit("thanos:impl:DEFAULT", "com.bytedance.ttgame.module.thanos.api.IThanosService", "com.bytedance.ttgame.module.thanos.impl.ThanosService", "thanosInitV2", new String[]{"java.lang.String", "java.lang.String", "java.lang.String", "boolean"}, "void");
    }

    /**
     * Takes an UpgradeHandleTaskWrapper instead of an UpgradeInfoWrapper, with the
     * first-generation callbacks wrapper type.
     */
    public void thanosStartV2(UpgradeHandleTaskWrapper task, ThanosTaskLifecycleCallbacksWrapper callbacks) {
        if (PatchProxy.proxy(new Object[]{task, callbacks}, this, changeQuickRedirect, false, "5a4814a612c5f88634480cd6405a0ec0")!= null) {
            return;
        }
        proxy.moduleApiMonitor.onProxyApiEnter("thanos:impl:DEFAULT", "com.bytedance.ttgame.module.thanos.api.IThanosService", "com.bytedance.ttgame.module.thanos.impl.ThanosService", "thanosStartV2", new String[]{"com.bytedance.ttgame.module.thanos.api.v2.UpgradeHandleTaskWrapper", "com.bytedance.ttgame.module.thanos.api.v2.callback.ThanosTaskLifecycleCallbacksWrapper"}, "void");
        // Both references are forwarded as they are; this wrapper keeps no copy of the task or the
        // callbacks.
        proxy.thanosStartV2(task, callbacks);
        proxy.moduleApiMonitor.onProxyApiExit("thanos:impl:DEFAULT", "com.bytedance.ttgame.module.thanos.api.IThanosService", "com.bytedance.ttgame.module.thanos.impl.ThanosService", "thanosStartV2", new String[]{"com.bytedance.ttgame.module.thanos.api.v2.UpgradeHandleTaskWrapper", "com.bytedance.ttgame.module.thanos.api.v2.callback.ThanosTaskLifecycleCallbacksWrapper"}, "void");
    }

    public void thanosStartV2WithCustomUI(Activity activity, UpgradeHandleTaskWrapper task, int dialogType, IDefaultUIUpgradeListenerWrapper listener, boolean resetStatusIfWaiting) {
        // Mixes the two boxing rules: dialogType goes in as Integer and resetStatusIfWaiting as Byte. Both stay in
        // their parameter positions, which are the third and fifth.
        if (PatchProxy.proxy(new Object[]{activity, task, Integer.valueOf(dialogType), listener, Byte.valueOf(resetStatusIfWaiting ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "a5edad61c3bde8f6ecabbd86f4968166")!= null) {
            return;
        }
        // The type array keeps declared order, with "int" third and "boolean" fifth, matching the
        // slots in the patch array.
        proxy.moduleApiMonitor.onProxyApiEnter("thanos:impl:DEFAULT", "com.bytedance.ttgame.module.thanos.api.IThanosService", "com.bytedance.ttgame.module.thanos.impl.ThanosService", "thanosStartV2WithCustomUI", new String[]{"android.app.Activity", "com.bytedance.ttgame.module.thanos.api.v2.UpgradeHandleTaskWrapper", "int", "com.bytedance.ttgame.module.thanos.api.IDefaultUIUpgradeListenerWrapper", "boolean"}, "void");
        // Forwards all five arguments unchanged. dialogType and resetStatusIfWaiting reach the
        // service as primitives.
        proxy.thanosStartV2WithCustomUI(activity, task, dialogType, listener, resetStatusIfWaiting);
        proxy.moduleApiMonitor.onProxyApiExit("thanos:impl:DEFAULT", "com.bytedance.ttgame.module.thanos.api.IThanosService", "com.bytedance.ttgame.module.thanos.impl.ThanosService", "thanosStartV2WithCustomUI", new String[]{"android.app.Activity", "com.bytedance.ttgame.module.thanos.api.v2.UpgradeHandleTaskWrapper", "int", "com.bytedance.ttgame.module.thanos.api.IDefaultUIUpgradeListenerWrapper", "boolean"}, "void");
    }

}
