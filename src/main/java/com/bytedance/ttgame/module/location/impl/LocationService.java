/*
 * Sets up the location SDK and turns the fixes it returns into coordinates converted by the AMap
 * CoordinateConverter. initLocationSDK runs the inherited setup first and then requests location
 * settings. It then queues a task on executor 0 that initialises BDLocationAgent with a config
 * that routes the agent's log lines to logService and its events to coreInternalService.sendLog.
 * getLocationInfo maps a BDLocation to a Location and converts its coordinates from GPS, falling
 * back to 0,0 when no converted point is produced.
 */
package com.bytedance.ttgame.module.location.impl;

import android.app.Application;

import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.bytedance.bdlocation.BDLocation;
import com.bytedance.bdlocation.callback.BDRestrictedMode;
import com.bytedance.bdlocation.event.IEventManager;
import com.bytedance.bdlocation.init.BDLocationAgent;
import com.bytedance.bdlocation.init.LocationInitConfig;
import com.bytedance.bdlocation.log.Printer;
import com.bytedance.ttgame.framework.module.util.SpUtil;
import com.bytedance.ttgame.module.apimonitor.ModuleApiMonitor;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ttgame.sdk.module.location.model.Location;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Locale;

import org.json.JSONObject;

import timber.log.Timber;

public class LocationService extends LocationServiceCom {
    /**
     * Robust hot-patch hook shared by all instances; a non-null PatchProxy result short-circuits
     * the patched method.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Built with each instance and read by Proxy__LocationService, which reports the entry and
     * exit of every delegated interface call to it.
     */
    public final ModuleApiMonitor moduleApiMonitor;

    public LocationService() {
        super();
        moduleApiMonitor = new ModuleApiMonitor();
    }

    /**
     * Steps run in a fixed order: inherited setup, then the settings request, then agent init
     * queued on executor 0. Because of that queueing, the agent may not be initialised yet when
     * this method returns.
     */
    @Override
    public void initLocationSDK(Application context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false,
                "34de81b3a221aa7e30f8921b4eb9065f") != null) {
            return;
        }
        super.initLocationSDK(context);
        logUtil.i("initLocationSDK", "context:" + context);
        // 主动请求locationSetting接口
        requestLocationSetting(context);
        // 初始化定位
        coreInternalService.getExecutor(0).execute(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                        "bb418713e8cdfd8f722b7aae2bc9cad3") != null) {
                    return;
                }
                // Builds the whole agent config in one chain. The privacy-consent flag is read
                // from shared preferences once, when this task runs, and defaults to false if it
                // was never stored.
                BDLocationAgent.init(new LocationInitConfig.Builder(context)
                        .setBaseUrl(ChannelConstants.GSDK_SERVER_URL)
                        //RestrictedMode 启动方式设置
                        .setRestrictedMode(new BDRestrictedMode() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public int getRestrictedMode() {
                                // Constant, so the agent is given the same restricted mode every
                                // time it asks.
                                return 2;
                            }
                        })
                        .setLocateType(1)
                        .setALogPrinter(new Printer() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            // Each of the five log levels forwards to the logService method of the
                            // same name. Each drops the Throwable and skips the line entirely when
                            // the tag or the message is null.
                            @Override
                            public void v(String tag, String msg, Throwable tr) {
                                if (PatchProxy.proxy(new Object[]{tag, msg, tr}, this, changeQuickRedirect, false,
                                        "b9db7f172409a20707daf7dbe899de3d") != null) {
                                    return;
                                }
                                if (tag == null || msg == null)
                                    return;
                                logService.v(tag, msg);
                            }

                            @Override
                            public void d(String tag, String msg, Throwable tr) {
                                if (PatchProxy.proxy(new Object[]{tag, msg, tr}, this, changeQuickRedirect, false,
                                        "273ad58fcf3bfa8c0e7e118cec7dbc5a") != null) {
                                    return;
                                }
                                if (tag == null || msg == null)
                                    return;
                                logService.d(tag, msg);
                            }

                            @Override
                            public void i(String tag, String msg, Throwable tr) {
                                if (PatchProxy.proxy(new Object[]{tag, msg, tr}, this, changeQuickRedirect, false,
                                        "f4d50a8f40d3580aabfcfced230038f1") != null) {
                                    return;
                                }
                                if (tag == null || msg == null)
                                    return;
                                logService.i(tag, msg);
                            }

                            @Override
                            public void w(String tag, String msg, Throwable tr) {
                                if (PatchProxy.proxy(new Object[]{tag, msg, tr}, this, changeQuickRedirect, false,
                                        "2f29d11ff780747e5bb907209d59e027") != null) {
                                    return;
                                }
                                if (tag == null || msg == null)
                                    return;
                                logService.w(tag, msg);
                            }

                            @Override
                            public void e(String tag, String msg, Throwable tr) {
                                if (PatchProxy.proxy(new Object[]{tag, msg, tr}, this, changeQuickRedirect, false,
                                        "475beefa657d9b891260e2f9b1d901a6") != null) {
                                    return;
                                }
                                if (tag == null || msg == null)
                                    return;
                                logService.e(tag, msg);
                            }
                        })
                        // 用户是否已同意隐私协议
                        .isPrivacyConfirmed(SpUtil.getSharedPreferences("is_agree_privacy_protection", context, false))
                        .setWorldView("CN")
                        .setLocal(Locale.CHINA)
                        // 应用自己的app id
                        .setAppId(coreInternalService.getSdkConfig().appId)
                        .setDid(coreInternalService.getDeviceId())
                        .setChannel(coreInternalService.getSdkConfig().channel) //渠道号
                        .setAppVersion(String.valueOf(-1)) //版本号
                        .setPackageName(coreInternalService.getSdkConfig().packageName)
                        .setEventManager(new IEventManager() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            // Passes every agent event name and its JSON payload to
                            // coreInternalService.sendLog unchanged, unless a patch takes over.
                            @Override
                            public void onEventV3(String eventName, JSONObject jsonObject) {
                                if (PatchProxy.proxy(new Object[]{eventName, jsonObject}, this, changeQuickRedirect,
                                        false, "473fb03cd2c5222347305b2f44f64540") != null) {
                                    return;
                                }
                                coreInternalService.sendLog(eventName, jsonObject);
                            }
                        })
                        //接入方自己申请的bpea，没有则传null
                        .setBpeaCerts(null)
                        .build());

            }
        });
    }
    /**
     * Gets the base Location from bdLocationToLocation, then feeds its latitude and longitude to a
     * new converter set to the GPS input type. Any exception from coord or convert is logged and
     * swallowed. On success both converted coordinates overwrite the originals; with no converted
     * point both become 0.
     */
    @Override
    protected Location getLocationInfo(BDLocation bdLocation) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bdLocation}, this, changeQuickRedirect, false,
                "ead05207e7efd094ce6cf85ededfaefa");
        if (proxyResult != null) {
            return (Location) proxyResult.result;
        }
        Location locationInfo = bdLocationToLocation(bdLocation);
        // 高德转换坐标系
        CoordinateConverter converter  = new CoordinateConverter(mContext);
        // CoordType.Gps表示输入的坐标类型
        converter.from(CoordinateConverter.CoordType.GPS);
        // Stays null when coord or convert throws, which sends control to the 0,0 branch below.
        DPoint desLatLng = null;
        try {
            converter.coord(new DPoint(locationInfo.getLatitude(),locationInfo.getLongitude()));
            desLatLng = converter.convert();
        }catch (Exception e){
            Timber.tag(TAG).e("Amap converter error: " + e);
            e.printStackTrace();
        }

        if(desLatLng!=null){
            // This check only decides whether the success line is logged. The converted values are
            // copied below even when one of them is exactly 0.
            if(desLatLng.getLongitude() != 0 && desLatLng.getLatitude() != 0){
                Timber.tag(TAG).d("Amap convert success.");
            }
            locationInfo.setLatitude(desLatLng.getLatitude());
            locationInfo.setLongitude(desLatLng.getLongitude());
        }else{
            // On failure callers get 0,0, not the unconverted GPS fix, so a 0,0 result should be
            // read as a failed conversion.
            locationInfo.setLatitude(0);
            locationInfo.setLongitude(0);
            Timber.tag(TAG).e("Amap return is null: desLatLng = null");
        }
        return  locationInfo;
    }
}
