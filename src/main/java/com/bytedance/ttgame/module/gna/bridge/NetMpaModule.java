/*
 * Exposes a multipath network service to the game through a named bridge tunnel, turning bridge
 * calls into service calls and service callbacks into bridge events. The constructor registers the
 * three event names that the service callbacks later send on, and looks up the service. mpaInit
 * must run before the service can report anything, because it installs the callbacks that forward
 * init, address-setting and stop results as events. The other bridge methods each forward their
 * parameters straight to the service.
 */
package com.bytedance.ttgame.module.gna.bridge;

import com.bytedance.ttgame.framework.gbridge.GBridgeManager;
import com.bytedance.ttgame.framework.gbridge.IApplicationProvider;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeMethod;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeParam;
import com.bytedance.ttgame.framework.gbridge.module.BaseModule;
import com.bytedance.ttgame.framework.gbridge.plugin.SdkLog;
import com.bytedance.ttgame.framework.gbridge.spi.ServiceManager;
import com.bytedance.ttgame.module.gna.api.INetMpaService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetMpaModule implements BaseModule {

    public static final String MpaInit = "mpaInit";
    public static final String MpaInitEvent = "mpaInitEvent";
    public static final String MpaSetAccAddress = "mpaSetAccAddress";
    public static final String MpaSetAccAddressEvent = "mpaSetAccAddressEvent";
    public static final String MpaStopEvent = "mpaStopEvent";
    public static final String MpaBegin = "mpaBegin";
    public static final String MpaEnd = "mpaEnd";
    public static final String MpaEnableWiseMultiPath = "mpaEnableWiseMultiPath";
    public static final String MpaReportUserLog = "mpaReportUserLog";

    /**
     * Tunnel name under which every event of this module is registered and sent, and which
     * getBridgeTunnel returns.
     */
    private String mTunnel;

    private IApplicationProvider app;

    /**
     * Looked up in the constructor and looked up again by each bridge method if it is still null,
     * so a lookup that failed at construction time is retried on the next call.
     */
    private INetMpaService service;

    public NetMpaModule(String tunnel, IApplicationProvider application) {
        mTunnel = tunnel;
        app = application;
        SdkLog.i("SdkInteraction", "NetMpaModule");

        // Registering these names here, before mpaInit installs the callbacks, means the events
        // already exist on the tunnel when the first callback fires.
        GBridgeManager.registerEvent(mTunnel, MpaInitEvent);
        GBridgeManager.registerEvent(mTunnel, MpaSetAccAddressEvent);
        GBridgeManager.registerEvent(mTunnel, MpaStopEvent);
        if (null == service) {
            service = ServiceManager.get().getService(INetMpaService.class);
        }
    }

    @GBridgeMethod(callName = MpaInit)
    public void mpaInit() {
        if (null == service) {
            service = ServiceManager.get().getService(INetMpaService.class);
        }
        // The three callbacks map in order to MpaInitEvent, MpaSetAccAddressEvent and
        // MpaStopEvent; only the address callback adds a "context" field, which carries the
        // context string passed back by the service.
        service.registerCallbacks(new INetMpaService.INetMpaCallback() {
            @Override
            public void onFinish(boolean success, String extraMsg) {
                JSONObject result = new JSONObject();
                BaseModule.add(result, "isSuccess", success);
                BaseModule.add(result, "extraMsg", extraMsg);
                GBridgeManager.sendEvent(mTunnel, MpaInitEvent, result);
            }
        }, new INetMpaService.INetMpaSetAddrCallback() {
            @Override
            public void onFinish(boolean success, String extraMsg, String context) {
                JSONObject result = new JSONObject();
                BaseModule.add(result, "isSuccess", success);
                BaseModule.add(result, "extraMsg", extraMsg);
                BaseModule.add(result, "context", context);
                GBridgeManager.sendEvent(mTunnel, MpaSetAccAddressEvent, result);
            }
        }, new INetMpaService.INetMpaCallback() {
            @Override
            public void onFinish(boolean success, String extraMsg) {
                JSONObject result = new JSONObject();
                BaseModule.add(result, "isSuccess", success);
                BaseModule.add(result, "extraMsg", extraMsg);
                GBridgeManager.sendEvent(mTunnel, MpaStopEvent, result);
            }
        });
        // Initialization starts only after the callbacks are registered, so an init result is
        // reported through the callback installed just above.
        service.initMpaService();
    }

    @GBridgeMethod(callName = MpaBegin)
    public void mpaBegin(
            @GBridgeParam(value = "beginLog") String beginLog) {
        if (null == service) {
            service = ServiceManager.get().getService(INetMpaService.class);
        }
        service.start(beginLog);
    }

    @GBridgeMethod(callName = MpaEnd)
    public void mpaEnd(
            @GBridgeParam(value = "endLog")String endLog) {
        if (null == service) {
            service = ServiceManager.get().getService(INetMpaService.class);
        }
        service.stop(endLog);
    }

    @GBridgeMethod(callName = MpaSetAccAddress)
    public void mpaSetAccAddress(
            @GBridgeParam(value = "addressList") String addressList,
            @GBridgeParam(value = "context") String context,
            @GBridgeParam(value = "append") boolean append) {
        if (null == service) {
            service = ServiceManager.get().getService(INetMpaService.class);
        }

        // Converts the JSON text into a string list, e.g. "[\"a\",\"b\"]" gives [a, b]; malformed
        // JSON is logged and the call returns without reaching the service.
        ArrayList<String> ipList = new ArrayList<String>();
        try {
            JSONArray jsonList = new JSONArray(addressList);
            for (int i = 0; i< jsonList.length(); i++) {
                // Each element is cast to String, so only JSONException is caught here and a
                // non-string element is not handled by this try block.
                ipList.add((String) jsonList.get(i));
            }
        } catch (JSONException ex) {
            SdkLog.e("SdkInteraction", ex.getLocalizedMessage());
            return;
        }
        // The context string is handed to the service unchanged and comes back in the
        // MpaSetAccAddressEvent payload.
        service.setAccAddress(ipList, context, append);
    }


    @GBridgeMethod(callName = MpaEnableWiseMultiPath)
    public void enableWiseMultiPath(
            @GBridgeParam(value = "enable") boolean enable) {
        if (null == service) {
            service = ServiceManager.get().getService(INetMpaService.class);
        }
        service.enableWiseMultiPath(enable);
    }

    @GBridgeMethod(callName = MpaReportUserLog)
    public void reportUserLog(
            @GBridgeParam(value = "userLog") String userLog) {
        if (null == service) {
            service = ServiceManager.get().getService(INetMpaService.class);
        }
        service.reportUserLog(userLog);
    }

    @Override
    public String getBridgeTunnel() {
        return mTunnel;
    }
}
