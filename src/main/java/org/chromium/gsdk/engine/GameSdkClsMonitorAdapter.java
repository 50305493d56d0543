/*
 * Turns a string-array configuration into the dependency object the CLS logging SDK is initialised
 * with, then forwards log payloads to that SDK. initClsSdk passes the arrays to a nested Builder.
 * The Builder parses them into a ClsDependImpl, whose getters supply app, device and SDK identity
 * plus report and settings hosts to Cls.init. Any failed parse or check makes the Builder return
 * null, so initClsSdk returns false and never calls Cls.init. sendClsLog skips empty input and
 * chooses realtime or common reporting by its flag.
 */
package org.chromium.gsdk.engine;

import android.content.Context;

import com.bytedance.frameworks.baselib.cls.AbsOptionalClsDepend;
import com.bytedance.frameworks.baselib.cls.Cls;
import com.bytedance.frameworks.baselib.cls.IClsDepend;
import com.melveren.gsdk.org.chromium.base.ContextUtils;
import com.melveren.gsdk.org.chromium.base.Log;

import java.util.HashMap;
import java.util.Map;

public class GameSdkClsMonitorAdapter {

    private static final String TAG = GameSdkClsMonitorAdapter.class.getSimpleName();

    /**
     * Returns true only when all eight config fields and both host lists pass the Builder's
     * checks.
     */
    public static boolean initClsSdk(final String[] clsConfigs, final String[] clsReportHosts, final String[] clsSettingHosts) {
        ClsDependImpl clsDepend = new ClsDependImpl.Builder().buildClsDepend(clsConfigs, clsReportHosts, clsSettingHosts);
        if (clsDepend == null) {
            return false;
        }
        Cls.init(clsDepend);
        return true;
    }

    public static void sendClsLog(final byte[] contentBytes, final String contentType, boolean realTime) {
        // A null or zero-length payload or content type is dropped without logging, so the caller
        // gets no signal that nothing was sent.
        if (null != contentBytes && contentBytes.length > 0 && null != contentType && !contentType.isEmpty()) {
            if (realTime) {
                Cls.reportRealtimeLog(contentBytes, contentType);
            } else {
                Cls.reportCommonLog(contentBytes, contentType);
            }
        }
    }

    /**
     * Only the Builder writes these fields, and the getters return them unchanged. A field the
     * Builder leaves unset keeps its default: null for strings and 0 for ints.
     */
    private static final class ClsDependImpl extends AbsOptionalClsDepend implements IClsDepend {

        /**
         * Minimum length of clsConfigs. The indexes are 0 aid, 1 appName, 2 channel, 3 app
         * version, 4 update version code, 5 device id, 6 SDK version and 7 sdkAppId. Entries past
         * index 7 are ignored.
         */
        private static final int COMMON_PARAMS_LENGTH = 8;

        private int aid;

        private String appName;

        private String appChannel;

        private String appVersion;

        private int updateVersionCode;

        private String deviceId;

        private int sdkAppId;

        private String sdkVersion;

        private String[] clsReportHosts;

        private String[] clsSettingHosts;

        @Override
        public Context getContext() {
            // The context is looked up on each call rather than stored in a field.
            return ContextUtils.getApplicationContext();
        }

        @Override
        public int getAid() {
            return this.aid;
        }

        @Override
        public String getAppName() {
            return this.appName;
        }

        @Override
        public String getAppChannel() {
            return this.appChannel;
        }

        @Override
        public String getAppVersion() {
            return this.appVersion;
        }

        @Override
        public int getUpdateVersionCode() {
            return this.updateVersionCode;
        }

        @Override
        public String getDeviceId() {
            return this.deviceId;
        }

        @Override
        public int getSdkId() {
            return this.sdkAppId;
        }

        @Override
        public String getSdkVersion() {
            return this.sdkVersion;
        }

        @Override
        public boolean enableDebug() {
            return false;
        }

        public String getUserId() {
            return null;
        }

        @Override
        public Map<String, String[]> getClsServiceDomainMap() {
            // Builds a new map on every call. It holds the caller's host arrays by reference,
            // without copying them.
            Map<String, String[]> map = new HashMap<String, String[]>();
            map.put("report_domain", this.clsReportHosts);
            map.put("settings_domain", this.clsSettingHosts);
            return map;
        }

        private static class Builder {

            ClsDependImpl buildClsDepend(final String[] clsConfigs, final String[] clsReportHosts, final String[] clsSettingHosts) {
                // An array with seven entries, for example, returns null here before any field is
                // parsed.
                if (clsConfigs == null || clsConfigs.length < COMMON_PARAMS_LENGTH) {
                    return null;
                }

                ClsDependImpl clsDepend = new ClsDependImpl();

                try {
                    // aid is required: "1234" gives 1234, but "abc" or null throws and abandons
                    // the whole build.
                    clsDepend.aid = Integer.parseInt(clsConfigs[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "parse CLS config aid failed, " + e.getMessage());
                    return null;
                }

                clsDepend.appName = clsConfigs[1];
                // A null or empty channel leaves the field null rather than "". The same rule
                // applies to the app version and SDK version.
                if (null != clsConfigs[2] && !clsConfigs[2].isEmpty()) {
                    clsDepend.appChannel = clsConfigs[2];
                }

                if (null != clsConfigs[3] && !clsConfigs[3].isEmpty()) {
                    clsDepend.appVersion = clsConfigs[3];
                }

                // Unlike aid and sdkAppId, an unparsable update version code is tolerated silently
                // and leaves the field at 0.
                try {
                    clsDepend.updateVersionCode = Integer.parseInt(clsConfigs[4]);
                } catch (Exception ignored) {
                }

                // appName and deviceId are copied as they are, even when null or empty.
                clsDepend.deviceId = clsConfigs[5];

                if (null != clsConfigs[6] && !clsConfigs[6].isEmpty()) {
                    clsDepend.sdkVersion = clsConfigs[6];
                }

                try {
                    // sdkAppId is required like aid; a parse failure is logged and aborts the
                    // build.
                    clsDepend.sdkAppId = Integer.parseInt(clsConfigs[7]);
                } catch (Exception e) {
                    Log.e(TAG, "parse CLS config sdkAppId failed, " + e.getMessage());
                    return null;
                }

                // The host arrays are checked only after all config parsing succeeds, so a config
                // error is reported first. Only emptiness is checked, not the individual entries.
                if (null == clsReportHosts || clsReportHosts.length == 0) {
                    Log.e(TAG, "clsReportHosts is empty");
                    return null;
                }

                clsDepend.clsReportHosts = clsReportHosts;

                if (null == clsSettingHosts || clsSettingHosts.length == 0) {
                    Log.e(TAG, "clsSettingHosts is empty");
                    return null;
                }

                clsDepend.clsSettingHosts = clsSettingHosts;

                return clsDepend;
            }

        }

    }

}//end of GameSdkClsMonitorAdapter
