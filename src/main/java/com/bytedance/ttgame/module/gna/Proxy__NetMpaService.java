/*
 * Wraps one NetMpaService and forwards each INetMpaService call to it. Every method first hands
 * its boxed arguments and a per-method key to PatchProxy.proxy, and returns at once if that gives
 * a non-null result. Otherwise it reports entry to the wrapped service's moduleApiMonitor, makes
 * the same call on the wrapped service, then reports exit. Both reports carry the module id,
 * interface name, implementation name, method name, parameter type names and return type. Since
 * there is no try/finally, a call that throws skips the exit report. getProxy hands out the
 * wrapped instance itself, so calls made through it bypass both the hook and the monitor.
 */
package com.bytedance.ttgame.module.gna;

import com.bytedance.ttgame.module.gna.api.INetMpaService;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

public class Proxy__NetMpaService implements INetMpaService {

    /**
     * Static hook handle passed to every PatchProxy.proxy call in this class; nothing in this
     * class assigns it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The single wrapped instance, created along with this object; every forwarded call and both
     * monitor reports go through it.
     */
    private NetMpaService proxy = new NetMpaService();

    /**
     * Returns the wrapped implementation typed as the interface; callers using it get no patch
     * check and no entry/exit reports.
     */
    public INetMpaService getProxy() {
        return proxy;
    }

    @Override
    public void enableWiseMultiPath(boolean enable) {
        // The boolean is boxed as a Byte holding 1 for true and 0 for false before it reaches the
        // hook; a non-null result means the hook handled the call, so neither the monitor nor the
        // wrapped service is touched.
        if (PatchProxy.proxy(new Object[]{new Byte(enable ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "cad91500d0b0d44c52d45d25878d7685") != null)
            return;

        // Entry is reported before the real call, so the monitor sees the call start even if the
        // wrapped method then throws.
        proxy.moduleApiMonitor.onProxyApiEnter("gna:impl:DEFAULT", "com.bytedance.ttgame.module.gna.api.INetMpaService", "com.bytedance.ttgame.module.gna.NetMpaService", "enableWiseMultiPath", new String[]{"boolean"}, "void");

        proxy.enableWiseMultiPath(enable);

        // Reached only if the wrapped call returns normally; an exception skips this exit report.
        proxy.moduleApiMonitor.onProxyApiExit("gna:impl:DEFAULT", "com.bytedance.ttgame.module.gna.api.INetMpaService", "com.bytedance.ttgame.module.gna.NetMpaService", "enableWiseMultiPath", new String[]{"boolean"}, "void");
    }

    @Override
    public void initMpaService() {
        // This overload takes no arguments, so the hook gets an empty array and its own key.
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, "d008f98d79e0b639844baa2314e07a58") != null)
            return;

        // The empty parameter-type array is what separates this overload from
        // initMpaService(callback) in the monitor reports, since both share the method name.
        proxy.moduleApiMonitor.onProxyApiEnter("gna:impl:DEFAULT", "com.bytedance.ttgame.module.gna.api.INetMpaService", "com.bytedance.ttgame.module.gna.NetMpaService", "initMpaService", new String[]{}, "void");

        proxy.initMpaService();

        proxy.moduleApiMonitor.onProxyApiExit("gna:impl:DEFAULT", "com.bytedance.ttgame.module.gna.api.INetMpaService", "com.bytedance.ttgame.module.gna.NetMpaService", "initMpaService", new String[]{}, "void");
    }

    @Override
    public void initMpaService(INetMpaService.INetMpaCallback callback) {
        if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, "03041297d376fb9301d0502ffabacd16") != null)
            return;

        // Nested types use the binary name with '$', for example INetMpaService$INetMpaCallback,
        // matching how the reflection APIs name them.
        proxy.moduleApiMonitor.onProxyApiEnter("gna:impl:DEFAULT", "com.bytedance.ttgame.module.gna.api.INetMpaService", "com.bytedance.ttgame.module.gna.NetMpaService", "initMpaService", new String[]{"com.bytedance.ttgame.module.gna.api.INetMpaService$INetMpaCallback"}, "void");

        proxy.initMpaService(callback);

        proxy.moduleApiMonitor.onProxyApiExit("gna:impl:DEFAULT", "com.bytedance.ttgame.module.gna.api.INetMpaService", "com.bytedance.ttgame.module.gna.NetMpaService", "initMpaService", new String[]{"com.bytedance.ttgame.module.gna.api.INetMpaService$INetMpaCallback"}, "void");
    }

    @Override
    public void registerCallbacks(INetMpaService.INetMpaCallback initCallback, INetMpaService.INetMpaSetAddrCallback setAddressCallback, INetMpaService.INetMpaCallback stopCallback) {
        // All three callbacks go to the hook in declared order: init, set-address, stop.
        if (PatchProxy.proxy(new Object[]{initCallback, setAddressCallback, stopCallback}, this, changeQuickRedirect, false, "a9256357a578df02d1eb394272bd6d20") != null)
            return;

        proxy.moduleApiMonitor.onProxyApiEnter("gna:impl:DEFAULT", "com.bytedance.ttgame.module.gna.api.INetMpaService", "com.bytedance.ttgame.module.gna.NetMpaService", "registerCallbacks", new String[]{"com.bytedance.ttgame.module.gna.api.INetMpaService$INetMpaCallback", "com.bytedance.ttgame.module.gna.api.INetMpaService$INetMpaSetAddrCallback", "com.bytedance.ttgame.module.gna.api.INetMpaService$INetMpaCallback"}, "void");

        // Forwards all three callbacks unchanged, null included; this wrapper does no checking of
        // its own.
        proxy.registerCallbacks(initCallback, setAddressCallback, stopCallback);

        proxy.moduleApiMonitor.onProxyApiExit("gna:impl:DEFAULT", "com.bytedance.ttgame.module.gna.api.INetMpaService", "com.bytedance.ttgame.module.gna.NetMpaService", "registerCallbacks", new String[]{"com.bytedance.ttgame.module.gna.api.INetMpaService$INetMpaCallback", "com.bytedance.ttgame.module.gna.api.INetMpaService$INetMpaSetAddrCallback", "com.bytedance.ttgame.module.gna.api.INetMpaService$INetMpaCallback"}, "void");
    }

    @Override
    public void reportUserLog(String userLog) {
        if (PatchProxy.proxy(new Object[]{userLog}, this, changeQuickRedirect, false, "2cee776c6c34714de0c57e044bf0e46c") != null)
            return;

        proxy.moduleApiMonitor.onProxyApiEnter("gna:impl:DEFAULT", "com.bytedance.ttgame.module.gna.api.INetMpaService", "com.bytedance.ttgame.module.gna.NetMpaService", "reportUserLog", new String[]{"java.lang.String"}, "void");

        proxy.reportUserLog(userLog);

        proxy.moduleApiMonitor.onProxyApiExit("gna:impl:DEFAULT", "com.bytedance.ttgame.module.gna.api.INetMpaService", "com.bytedance.ttgame.module.gna.NetMpaService", "reportUserLog", new String[]{"java.lang.String"}, "void");
    }

    @Override
    public void setAccAddress(List addresses, String context, INetMpaService.INetMpaSetAddrCallback callback) {
        // The raw List is passed to the hook and to the wrapped call as it is, with no copy or
        // element checks here.
        if (PatchProxy.proxy(new Object[]{addresses, context, callback}, this, changeQuickRedirect, false, "187c0c47cd9bfba19349dde7583cc164") != null)
            return;

        // The type list ends with the callback type, which tells this setAccAddress overload apart
        // from the one taking a boolean.
        proxy.moduleApiMonitor.onProxyApiEnter("gna:impl:DEFAULT", "com.bytedance.ttgame.module.gna.api.INetMpaService", "com.bytedance.ttgame.module.gna.NetMpaService", "setAccAddress", new String[]{"java.util.List", "java.lang.String", "com.bytedance.ttgame.module.gna.api.INetMpaService$INetMpaSetAddrCallback"}, "void");

        proxy.setAccAddress(addresses, context, callback);

        proxy.moduleApiMonitor.onProxyApiExit("gna:impl:DEFAULT", "com.bytedance.ttgame.module.gna.api.INetMpaService", "com.bytedance.ttgame.module.gna.NetMpaService", "setAccAddress", new String[]{"java.util.List", "java.lang.String", "com.bytedance.ttgame.module.gna.api.INetMpaService$INetMpaSetAddrCallback"}, "void");
    }

    @Override
    public void setAccAddress(List addresses, String context, boolean append) {
        // As in enableWiseMultiPath, the boolean is boxed as a Byte of 1 or 0. The hook sees
        // addresses, context and that Byte in this order.
        if (PatchProxy.proxy(new Object[]{addresses, context, new Byte(append ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "066f3847f745d01bfe874f01a3258c8f") != null)
            return;

        // Here the third type name is "boolean", matching this overload's primitive parameter.
        proxy.moduleApiMonitor.onProxyApiEnter("gna:impl:DEFAULT", "com.bytedance.ttgame.module.gna.api.INetMpaService", "com.bytedance.ttgame.module.gna.NetMpaService", "setAccAddress", new String[]{"java.util.List", "java.lang.String", "boolean"}, "void");

        proxy.setAccAddress(addresses, context, append);

        proxy.moduleApiMonitor.onProxyApiExit("gna:impl:DEFAULT", "com.bytedance.ttgame.module.gna.api.INetMpaService", "com.bytedance.ttgame.module.gna.NetMpaService", "setAccAddress", new String[]{"java.util.List", "java.lang.String", "boolean"}, "void");
    }

    @Override
    public void start(String beginLog) {
        // start and stop forward their log strings unchanged; this wrapper imposes no call order
        // between them.
        if (PatchProxy.proxy(new Object[]{beginLog}, this, changeQuickRedirect, false, "19b4eca2c539ff5c354ad04113c0ca11") != null)
            return;

        proxy.moduleApiMonitor.onProxyApiEnter("gna:impl:DEFAULT", "com.bytedance.ttgame.module.gna.api.INetMpaService", "com.bytedance.ttgame.module.gna.NetMpaService", "start", new String[]{"java.lang.String"}, "void");

        proxy.start(beginLog);

        proxy.moduleApiMonitor.onProxyApiExit("gna:impl:DEFAULT", "com.bytedance.ttgame.module.gna.api.INetMpaService", "com.bytedance.ttgame.module.gna.NetMpaService", "start", new String[]{"java.lang.String"}, "void");
    }

    @Override
    public void stop(String endLog) {
        if (PatchProxy.proxy(new Object[]{endLog}, this, changeQuickRedirect, false, "087afc15c334f9f195141fe3ba91755f") != null)
            return;

        proxy.moduleApiMonitor.onProxyApiEnter("gna:impl:DEFAULT", "com.bytedance.ttgame.module.gna.api.INetMpaService", "com.bytedance.ttgame.module.gna.NetMpaService", "stop", new String[]{"java.lang.String"}, "void");

        proxy.stop(endLog);

        proxy.moduleApiMonitor.onProxyApiExit("gna:impl:DEFAULT", "com.bytedance.ttgame.module.gna.api.INetMpaService", "com.bytedance.ttgame.module.gna.NetMpaService", "stop", new String[]{"java.lang.String"}, "void");
    }

    @Override
    public void stop(String endLog, INetMpaService.INetMpaCallback callback) {
        // Two-argument stop: the hook receives endLog and then the callback, and the type list
        // below has both names, unlike the one-argument overload.
        if (PatchProxy.proxy(new Object[]{endLog, callback}, this, changeQuickRedirect, false, "49c7c5f2d5ac7da02a94f54ec6f3c53b") != null)
            return;

        proxy.moduleApiMonitor.onProxyApiEnter("gna:impl:DEFAULT", "com.bytedance.ttgame.module.gna.api.INetMpaService", "com.bytedance.ttgame.module.gna.NetMpaService", "stop", new String[]{"java.lang.String", "com.bytedance.ttgame.module.gna.api.INetMpaService$INetMpaCallback"}, "void");

        proxy.stop(endLog, callback);

        proxy.moduleApiMonitor.onProxyApiExit("gna:impl:DEFAULT", "com.bytedance.ttgame.module.gna.api.INetMpaService", "com.bytedance.ttgame.module.gna.NetMpaService", "stop", new String[]{"java.lang.String", "com.bytedance.ttgame.module.gna.api.INetMpaService$INetMpaCallback"}, "void");
    }
}
