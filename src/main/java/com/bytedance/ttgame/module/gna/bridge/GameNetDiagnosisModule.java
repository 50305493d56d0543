/*
 * Exposes network-diagnosis calls to the bridge: each annotated method is called by its callName
 * and forwards to IGameNetDiagnosisService. The service comes from ServiceManager in the
 * constructor and is looked up again inside any method that finds it still null. Each method first
 * offers its arguments to PatchProxy.proxy and returns early on a non-null result.
 * monitorBeginWithParams also installs a callback that turns the diagnosis result into JSON and
 * sends it as a diagnosisComplete event on this module's tunnel.
 */
package com.bytedance.ttgame.module.gna.bridge;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.framework.gbridge.GBridgeManager;
import com.bytedance.ttgame.framework.gbridge.IApplicationProvider;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeMethod;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeParam;
import com.bytedance.ttgame.framework.gbridge.module.BaseModule;
import com.bytedance.ttgame.framework.gbridge.plugin.SdkLog;
import com.bytedance.ttgame.framework.gbridge.spi.ServiceManager;
import com.bytedance.ttgame.module.gna.api.IGameNetDiagnosisService;
import com.bytedance.ttgame.module.gna.api.INetDiagnosisCallback;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.json.JSONObject;

public class GameNetDiagnosisModule implements BaseModule {
    /**
     * These values match the callName strings in the annotations below; DiagnosisCompleteEvent is
     * the event name the report callback sends.
     */
    public static final String MonitorBegin = "monitorBegin";
    public static final String MonitorBeginWithParams = "monitorBeginWithParams";
    public static final String MonitorEnd = "monitorEnd";
    public static final String MonitorEndWithLog = "monitorEndWithLog";
    public static final String DoDiagnosisDuringGaming = "doDiagnosisDuringGaming";
    public static final String DiagnosisCompleteEvent = "diagnosisComplete";

    public static ChangeQuickRedirect changeQuickRedirect;

    private IApplicationProvider app;
    /**
     * Set once in the constructor; it is both the tunnel returned by getBridgeTunnel and the
     * channel the diagnosisComplete event goes out on.
     */
    private String mTunnel;
    /**
     * Cached service reference; it stays null if ServiceManager returns null, in which case each
     * method tries the lookup again.
     */
    private IGameNetDiagnosisService service;

    public GameNetDiagnosisModule(String tunnel, IApplicationProvider application) {
        this.mTunnel = tunnel;
        this.app = application;
        SdkLog.i("SdkInteraction", "GameNetDiagnosisModule");
        if (service == null) {
            service = ServiceManager.get().getService(IGameNetDiagnosisService.class);
        }
    }

    @GBridgeMethod(
            callName = "monitorBegin"
    )
    public void monitorBegin(
            @GBridgeParam("target") String target,
            @GBridgeParam("extraInfo") String extraInfo) {

        if (PatchProxy.proxy(
                new Object[] {target, extraInfo}, this, changeQuickRedirect, false, "371a5259c341b85f2e65b16c866dfd9b")
                != null) {
            return;
        }
        // Repeats the lookup in case the constructor's attempt found nothing; every bridge method
        // does this before using service.
        if (service == null) {
            service = ServiceManager.get().getService(IGameNetDiagnosisService.class);
        }
        service.monitorBegin(target, extraInfo);
    }

    @GBridgeMethod(
            callName = "monitorBeginWithParams"
    )
    public void monitorBeginWithParams(@GBridgeParam("target") String target,
                                       @GBridgeParam("dispatchFeature") String dispatchFeature,
                                       @GBridgeParam("extraInfo") String extraInfo) {

        if (PatchProxy.proxy(
                new Object[]{target, dispatchFeature, extraInfo}, this, changeQuickRedirect, false, "757748efc118ce5426c9ab0c7996133e") != null) {
            return;
        }
        if (service == null) {
            service = ServiceManager.get().getService(IGameNetDiagnosisService.class);
        }

        // Packs the three bridge strings into one params object, as given, so the service gets
        // them along with the report callback.
        IGameNetDiagnosisService.MonitorBeginParams beginParams = new IGameNetDiagnosisService.MonitorBeginParams();
        beginParams.target = target;
        beginParams.dispatchFeature = dispatchFeature;
        beginParams.extraInfo = extraInfo;
        // A new callback is made for each call; it captures this module's mTunnel, so the event
        // goes out on the tunnel of the module that started monitoring.
        beginParams.reportCallback = new INetDiagnosisCallback() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDiagnosisComplete(GSDKError ret, String report) {
                if (PatchProxy.proxy(
                        new Object[]{ret, report}, this, changeQuickRedirect, false, "fb99d530adee8e83e37f33a2d7cf7ba2")
                        != null) {
                    return;
                }
                // Builds {"code": ret.getCode(), "message": ret.getMessage(), "report": report};
                // ret is dereferenced, so the service must pass a non-null error object.
                JSONObject obj = new JSONObject();
                BaseModule.add(obj, "code", ret.getCode());
                BaseModule.add(obj, "message", ret.getMessage());
                BaseModule.add(obj, "report", report);
                // The bridge side receives the result only as this event, not as a return value of
                // monitorBeginWithParams.
                GBridgeManager.sendEvent(mTunnel, DiagnosisCompleteEvent, obj);
            }
        };
        service.monitorBegin(beginParams);
    }

    @GBridgeMethod(
            callName = "monitorEnd"
    )
    public void monitorEnd() {
        if (PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false, "3853fa23e3dde45bf4b7ee4efe650704")
                != null) {
            return;
        }
        if (service == null) {
            service = ServiceManager.get().getService(IGameNetDiagnosisService.class);
        }
        // monitorEnd and monitorEndWithLog call different service overloads; only the second
        // passes extraInfo.
        service.monitorEnd();
    }

    @GBridgeMethod(
            callName = "monitorEndWithLog"
    )
    public void monitorEndWithLog(@GBridgeParam("extraInfo") String extraInfo) {
        if (PatchProxy.proxy(
                new Object[] {extraInfo}, this, changeQuickRedirect, false, "928f7879c9918cea419a9a8289762d04")
                != null) {
            return;
        }
        if (service == null) {
            service = ServiceManager.get().getService(IGameNetDiagnosisService.class);
        }
        service.monitorEnd(extraInfo);
    }

    @GBridgeMethod(
            callName = "doDiagnosisDuringGaming"
    )
    public void doDiagnosisDuringGaming(@GBridgeParam("extraMessage") String extraMessage) {
        if (PatchProxy.proxy(
                new Object[] {extraMessage}, this, changeQuickRedirect, false, "59d64a84cee4f8730e3a36defd917de7")
                != null) {
            return;
        }
        if (service == null) {
            service = ServiceManager.get().getService(IGameNetDiagnosisService.class);
        }
        // extraMessage is forwarded unchanged; any result comes from the service, not from this
        // method.
        service.doDiagnosisDuringGaming(extraMessage);
    }

    @Override
    public String getBridgeTunnel() {
        return mTunnel;
    }
}
