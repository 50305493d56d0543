/*
 * Wraps one GeasService, created in the constructor, and forwards each IGeasService call to it.
 * Every interface method first asks PatchProxy.proxy whether a Robust patch handles the call, and
 * a non-null answer ends the method without touching the wrapped service. Otherwise the call is
 * bracketed by onProxyApiEnter and onProxyApiExit on the wrapped service's moduleApiMonitor, each
 * given the method name, its parameter type names and its return type. The wrapped instance is the
 * only per-object state.
 */
package com.bytedance.ttgame.module.geas;

import com.bytedance.ttgame.module.geas.api.IGeasService;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.Map;

public class Proxy__GeasService implements IGeasService{
	/**
	 * Holds the only GeasService this wrapper talks to, and its moduleApiMonitor field receives
	 * the enter and exit reports.
	 */
	private GeasService proxy;
	/**
	 * Static, so all instances share it; it is passed to every PatchProxy.proxy check below.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;



	public Proxy__GeasService() {
		proxy = new GeasService();
	}


	/**
	 * Returns the wrapped GeasService itself, so calls made through it skip both the patch check
	 * and the monitor reports.
	 */
	public IGeasService getProxy() {
		return proxy;
	}


	// Each method first gives a Robust hot patch the chance to replace it.
	@Override
	public  void endManually() {
        // The void method only tests for a non-null result, because there is no value to pass
        // back.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "4fe455dde8a08dca01cfc9d4d97c32e9") != null) {
            return;
        }
        // The empty type array matches the method's empty parameter list.
        proxy.moduleApiMonitor.onProxyApiEnter("geas:impl:DEFAULT", "com.bytedance.ttgame.module.geas.api.IGeasService", "com.bytedance.ttgame.module.geas.GeasService", "endManually", new String[0], "void");
        proxy.endManually();
        // onProxyApiExit runs only after the wrapped call returns normally, so if it throws, no
        // exit is reported.
        proxy.moduleApiMonitor.onProxyApiExit("geas:impl:DEFAULT", "com.bytedance.ttgame.module.geas.api.IGeasService", "com.bytedance.ttgame.module.geas.GeasService", "endManually", new String[0], "void");
    }

	@Override
	public  void init() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "73916e85cea47527510b318b713116e1") != null) {
            return;
        }
        proxy.moduleApiMonitor.onProxyApiEnter("geas:impl:DEFAULT", "com.bytedance.ttgame.module.geas.api.IGeasService", "com.bytedance.ttgame.module.geas.GeasService", "init", new String[0], "void");
        proxy.init();
        proxy.moduleApiMonitor.onProxyApiExit("geas:impl:DEFAULT", "com.bytedance.ttgame.module.geas.api.IGeasService", "com.bytedance.ttgame.module.geas.GeasService", "init", new String[0], "void");
    }

	@Override
	public  void setExtraParams(Map extraParams) {
        if (PatchProxy.proxy(new Object[]{extraParams}, this, changeQuickRedirect, false, "a3dbbbb98760f583e262cbc2dff56dd5") != null) {
            return;
        }
        proxy.moduleApiMonitor.onProxyApiEnter("geas:impl:DEFAULT", "com.bytedance.ttgame.module.geas.api.IGeasService", "com.bytedance.ttgame.module.geas.GeasService", "setExtraParams", new String[]{"java.util.Map"}, "void");
        // extraParams is passed on unchanged and is not checked for null here.
        proxy.setExtraParams(extraParams);
        proxy.moduleApiMonitor.onProxyApiExit("geas:impl:DEFAULT", "com.bytedance.ttgame.module.geas.api.IGeasService", "com.bytedance.ttgame.module.geas.GeasService", "setExtraParams", new String[]{"java.util.Map"}, "void");
    }

	@Override
	public  void startManually(String address, String tag) {
        if (PatchProxy.proxy(new Object[]{address, tag}, this, changeQuickRedirect, false, "31f1c517616d44058bc4ca111eccc5d5") != null) {
            return;
        }
        proxy.moduleApiMonitor.onProxyApiEnter("geas:impl:DEFAULT", "com.bytedance.ttgame.module.geas.api.IGeasService", "com.bytedance.ttgame.module.geas.GeasService", "startManually", new String[]{"java.lang.String", "java.lang.String"}, "void");
        // address and tag are forwarded in the same order as they arrive.
        proxy.startManually(address, tag);
        proxy.moduleApiMonitor.onProxyApiExit("geas:impl:DEFAULT", "com.bytedance.ttgame.module.geas.api.IGeasService", "com.bytedance.ttgame.module.geas.GeasService", "startManually", new String[]{"java.lang.String", "java.lang.String"}, "void");
    }

}
