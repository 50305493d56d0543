/*
 * Exposes start, stop and an enabled check for the MNA service to the bridge tunnel given at
 * construction. mnaBegin reads its JSON payload, including a JSON array of target strings, and
 * hands the values to the service; the outcomes of start and stop come back through callbacks that
 * emit mnaStartEvent and mnaStopEvent carrying isSuccess and extraMsg. Both events are registered
 * in the constructor so the callbacks can send them. The service is fetched at construction and
 * again on each call while it is still null.
 */
package com.bytedance.ttgame.module.gna.bridge;

import com.bytedance.ttgame.framework.gbridge.GBridgeManager;
import com.bytedance.ttgame.framework.gbridge.IApplicationProvider;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeMethod;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeParam;
import com.bytedance.ttgame.framework.gbridge.module.BaseModule;
import com.bytedance.ttgame.framework.gbridge.plugin.SdkLog;
import com.bytedance.ttgame.framework.gbridge.spi.ServiceManager;
import com.bytedance.ttgame.module.gna.api.INetMnaService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetMnaModule implements BaseModule {
    public final static String MnaBegin = "mnaStart";
    public final static String MnaEnd = "mnaStop";
    public final static String IsMnaEnable = "mnaIsEnable";

    public final static String MnaBeginEvent = "mnaStartEvent";
    public final static String MnaEndEvent = "mnaStopEvent";

    private final String mTunnel;
    private final IApplicationProvider app;

    /**
     * Not final, so the methods can repeat the lookup when the constructor got no service.
     */
    private INetMnaService service;


    public NetMnaModule(String tunnel, IApplicationProvider provider) {
        mTunnel = tunnel;
        app = provider;
        SdkLog.i("SdkInteraction","NetMnaModule");
        GBridgeManager.registerEvent(mTunnel,MnaBeginEvent);
        GBridgeManager.registerEvent(mTunnel,MnaEndEvent);

        if (service == null)
            service = ServiceManager.get().getService(INetMnaService.class);
    }

    @Override
    public String getBridgeTunnel() {
        return mTunnel;
    }

    /**
     * isMnaEnabled
     */
    @GBridgeMethod(callName = IsMnaEnable, sync = true)
    public boolean isMnaEnabled() {
        SdkLog.i("SdkInteraction","isMnaEnabled");
        if(service == null)
            service = ServiceManager.get().getService(INetMnaService.class);
        // Declared with sync = true, and the service's answer is returned directly instead of as
        // an event.
        return service.isEnabled();
    }

    /**
     * MNA start
     */
    @GBridgeMethod(callName = MnaBegin)
    public void mnaBegin(@GBridgeParam("data") JSONObject data) {
        SdkLog.i("SdkInteraction","mnaBegin");
        int aid = data.optInt("aid");
        String credential = data.optString("credential");
        String targets = data.optString("targets");

        // duration is read with optInt and then widened to long, so only int-range values come
        // through; absent duration, aid and type all read as 0.
        long durationInMs = data.optInt("duration");
        int netProviderType = data.optInt("type");
        String level = data.optString("level");

        // targets must hold a JSON array of strings; unparsable text leaves the list empty and
        // start is still called with it.
        ArrayList<String> list = new ArrayList<>();
        try {
            JSONArray ja = new JSONArray(targets);
            for (int i = 0; i < ja.length(); i++) {
                list.add((String)(ja.get(i)));
            }
        } catch (JSONException e){
            // malformed target list: go on with the targets parsed so far
        }

        if (service == null)
            service = ServiceManager.get().getService(INetMnaService.class);

        // The result comes back through the lambda, which forwards isSuccess and extraMsg as
        // mnaStartEvent; mnaBegin itself returns nothing.
        service.start(aid,credential, list, durationInMs, netProviderType, level, (isSuccess, extraMsg) -> {
            JSONObject data1 = new JSONObject();
            BaseModule.add(data1,"isSuccess",isSuccess);
            BaseModule.add(data1,"extraMsg",extraMsg);
            GBridgeManager.sendEvent(mTunnel,MnaBeginEvent,data1);
        });
    }

    /**
     * MNA stop
     */
    @GBridgeMethod(callName = MnaEnd)
    public void mnaEnd() {
        SdkLog.i("SdkInteraction","mnaEnd");
        if (service == null)
            service = ServiceManager.get().getService(INetMnaService.class);

        // Stop reports through its own event, mnaStopEvent, so listeners can tell stop results
        // from start results.
        service.stop((isSuccess, extraMsg) -> {
            JSONObject data = new JSONObject();
            BaseModule.add(data,"isSuccess",isSuccess);
            BaseModule.add(data,"extraMsg",extraMsg);
            GBridgeManager.sendEvent(mTunnel,MnaEndEvent,data);
        });
    }

}
