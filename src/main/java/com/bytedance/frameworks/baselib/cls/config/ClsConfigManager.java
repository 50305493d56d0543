/*
 * Fetches, caches and spreads the SDK's server-side settings. The singleton's constructor posts an
 * init task to the IO queue. That task first replays settings saved in SharedPreferences. In the
 * main process it then schedules an early refresh plus a repeating one. Other processes instead
 * watch the saved settings through a content observer and never make the request themselves. Each
 * refresh tries the settings hosts in order on the network queue. The first response that
 * notifyObserver accepts is saved and stops the loop. notifyObserver updates the enable flag and
 * config version, then notifies the registered observers on the IO queue.
 */
package com.bytedance.frameworks.baselib.cls.config;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.bytedance.frameworks.baselib.cls.AbsOptionalClsDepend;
import com.bytedance.frameworks.baselib.cls.Cls;
import com.bytedance.frameworks.baselib.cls.IClsDepend;
import com.bytedance.frameworks.baselib.cls.data.ClsDataProcessor;
import com.bytedance.frameworks.baselib.cls.data.DiskStorageHelper;
import com.bytedance.frameworks.baselib.cls.httpservice.HttpResponse;
import com.bytedance.frameworks.baselib.cls.httpservice.HttpServiceManager;
import com.bytedance.frameworks.baselib.cls.httpservice.IHttpService;
import com.bytedance.frameworks.baselib.cls.utils.ClsAsyncTask;
import com.bytedance.frameworks.baselib.cls.utils.ClsAsyncTaskManager;
import com.bytedance.frameworks.baselib.cls.utils.ClsAsyncTaskType;
import com.bytedance.frameworks.baselib.cls.utils.Logger;
import com.bytedance.frameworks.baselib.cls.utils.ProcessUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc : cls 负责从服务端获取配置的管理器
 */

public class ClsConfigManager {
    private static final String TAG = ClsConfigManager.class.getSimpleName();
    /**
     * Passed as the first constructor argument of the one-off refresh task that follows startup.
     */
    private static final int SETTINGS_INIT_DELAY_TIME = 2;
    /**
     * Volatile so the double-checked locking in inst() never hands out a partly built instance.
     */
    private volatile static ClsConfigManager sClsConfigManager;
    // 配置向外的观察者
    private final CopyOnWriteArrayList<IServerConfigObserver> mServerConfigObservers = new CopyOnWriteArrayList<>();
    private String mConfigVersion;

    /**
     * 全局cls 配置本地开关
     */
    private final AtomicBoolean mEnableCLsSdk = new AtomicBoolean(true);
    /**
     * Filled once by the init task from the settings domain array, then only read by
     * network-thread refreshes.
     */
    private final List<String> mServerConfigHosts = new ArrayList<>();

    /**
     * 服务端配置更新间隔
     */
    private long mSettingsUpdateInterval = 60 * 60L;

    /**
     * Held so tryResetSettingsUpdateTask can remove it and post a replacement with the new
     * interval.
     */
    private volatile ClsAsyncTask mSettingsLoopTask;
    private volatile Context mContext;

    /**
     * All setup runs in ClsConfigManagerInitTask on the IO queue, which reads Cls.getClsDepend().
     * Cls.init therefore sets its dependency before it first calls inst().
     */
    private ClsConfigManager() {
        //设置初始时间戳
        DiskStorageHelper.setInitTimeStamp();

        //在IO线程执行初始化任务
        ClsAsyncTaskManager.inst(ClsAsyncTaskType.IO).postTask(new ClsConfigManagerInitTask());
    }

    public static ClsConfigManager inst() {
        if (sClsConfigManager == null) {
            synchronized (ClsConfigManager.class) {
                if (sClsConfigManager == null) {
                    sClsConfigManager = new ClsConfigManager();
                }
            }
        }
        return sClsConfigManager;
    }

    /**
     * Pushes the locally saved settings through the same notifyObserver path used for network
     * responses.
     */
    private void tryloadLocalConfig() {
        Logger.d(TAG, "tryloadLocalConfig");
        //加载本地保存的配置
        notifyObserver(SharedPreferencesUtils.loadLocalConfig(mContext));
    }

    private void tryRefreshConfig() {
        Logger.d(TAG, "tryRefreshConfig");
        // A one-off refresh posted right after the saved settings load.
        ClsAsyncTask refreshTask = new ClsAsyncTask(SETTINGS_INIT_DELAY_TIME, 0) {
            @Override
            public void run() {
                refreshConfigInternal();
            }
        };
        ClsAsyncTaskManager.inst(ClsAsyncTaskType.IO).postTask(refreshTask);
        // Both constructor arguments are the current interval, which defaults to 60 * 60. If the
        // server later sends a different value, tryResetSettingsUpdateTask replaces this task.
        mSettingsLoopTask = new ClsAsyncTask(mSettingsUpdateInterval, mSettingsUpdateInterval) {
            @Override
            public void run() {
                refreshConfigInternal();
            }
        };
        ClsAsyncTaskManager.inst(ClsAsyncTaskType.IO).postTask(mSettingsLoopTask);
    }

    /**
     * Called from IO-queue tasks. It moves the HTTP request onto the NETWORK queue so the IO queue
     * is not blocked.
     */
    private void refreshConfigInternal() {
        //在网络线程请求服务端配置
        ClsAsyncTaskManager.inst(ClsAsyncTaskType.NETWORK).postTask(new ClsAsyncTask() {
            @Override
            public void run() {
                refreshConfigOnNetworkThread();
            }
        });
    }

    /**
     * Hosts are tried in their configured order. An empty host, a null response, an empty body or
     * a body that notifyObserver rejects moves on to the next host.
     */
    private void refreshConfigOnNetworkThread(){
        for (String serverConfigHost : mServerConfigHosts) {
            if (TextUtils.isEmpty(serverConfigHost)) {
                continue;
            }
            IHttpService httpService = HttpServiceManager.getHttpService();
            HttpResponse response = httpService.doGet(buildSettingsRequestUrl(serverConfigHost), null);
            if (response != null && !TextUtils.isEmpty(response.getResponseBody())) {
                // Only accepted settings are saved. Saving them is what non-main processes watch
                // through MultiProcessConfigSharedObserver.
                if (notifyObserver(response.getResponseBody())) {
                    //如果通知数据接受者成功，则把数据全局化
                    SharedPreferencesUtils.saveData(mContext, response.getResponseBody());
                    break;
                }
            }
        }
    }

    private String buildSettingsRequestUrl(String serverConfigHost) {
        if (TextUtils.isEmpty(serverConfigHost)) {
            return "";
        }
        IClsDepend clsDepend = Cls.getClsDepend();
        if (clsDepend == null) {
            return "";
        }

        StringBuilder requestBuilder = new StringBuilder();
        requestBuilder.append("https://");
        requestBuilder.append(serverConfigHost);
        requestBuilder.append("/cls/settings/v1");
        requestBuilder.append("?");
        requestBuilder.append("aid=");
        //cls service使用的aid 放在此处
        requestBuilder.append(clsDepend.getAid());
        requestBuilder.append("&");

        requestBuilder.append("device_platform=");
        requestBuilder.append("android");
        requestBuilder.append("&");

        requestBuilder.append("version_code=");
        requestBuilder.append(clsDepend.getAppVersion());
        requestBuilder.append("&");

        requestBuilder.append("update_version_code=");
        requestBuilder.append(clsDepend.getUpdateVersionCode());
        requestBuilder.append("&");

        requestBuilder.append("cls_sdk_version=");
        requestBuilder.append("1.0.5");
        requestBuilder.append("&");

        requestBuilder.append("channel=");
        requestBuilder.append(clsDepend.getAppChannel());
        requestBuilder.append("&");

        requestBuilder.append("device_id=");
        requestBuilder.append(clsDepend.getDeviceId());
        requestBuilder.append("&");

        requestBuilder.append("os_version=");
        requestBuilder.append(Build.VERSION.RELEASE);
        requestBuilder.append("&");

        requestBuilder.append("device_model=");
        requestBuilder.append(URLEncoder.encode(Build.MODEL));
        // Extra query parameters apply only when the dependency also extends AbsOptionalClsDepend.
        if (clsDepend instanceof AbsOptionalClsDepend) {
            AbsOptionalClsDepend optionalClsDepend = (AbsOptionalClsDepend) clsDepend;
            int sdkId = optionalClsDepend.getSdkId();
            String sdkVersion = optionalClsDepend.getSdkVersion();
            // The default value -1 from AbsOptionalClsDepend means no sdk_id parameter is sent.
            if (sdkId != -1) {
                requestBuilder.append("&");
                requestBuilder.append("sdk_id=");
                requestBuilder.append(sdkId);
            }

            if (!TextUtils.isEmpty(sdkVersion)) {
                requestBuilder.append("&");
                requestBuilder.append("sdk_version=");
                requestBuilder.append(sdkVersion);
            }
        }
        return requestBuilder.toString();
    }

    /**
     * Returns false for invalid JSON, a missing msg or any msg other than "ok", and such data is
     * not saved. It returns true without changing any state when data or config_data is missing.
     * For example, {"msg":"ok","data":{"version":"3","config_data":{"enable":1}}} sets the version
     * to "3", enables the SDK and notifies the observers.
     */
    boolean notifyObserver(String configData) {
        final JSONObject finalConfigObject;
        try {
            JSONObject settings = new JSONObject(configData);

            String msg = settings.optString("msg");
            if (TextUtils.isEmpty(msg)) {
                return false;
            }

            if (!"ok".equals(msg)) {
                return false;
            }

            JSONObject dataObj = settings.optJSONObject("data");
            if (dataObj == null) {
                return true;
            }

            JSONObject configObj = dataObj.optJSONObject("config_data");
            if (configObj == null) {
                return true;
            }

            // The version is recorded only when config_data is present. If data has no version, it
            // becomes "".
            mConfigVersion = dataObj.optString("version", "");
            finalConfigObject = configObj;
            // A missing "enable" reads as -1, and so does anything other than 1, which disables
            // the SDK.
            int enableCls = configObj.optInt("enable", -1);
            mEnableCLsSdk.set(enableCls == 1);
        } catch (JSONException e) {
            return false;
        }

        // Interval changes and observer callbacks run later on the IO queue. The true result goes
        // back to the caller right away.
        ClsAsyncTaskManager.inst(ClsAsyncTaskType.IO).postTask(new ClsAsyncTask() {
            @Override
            public void run() {
                tryResetSettingsUpdateTask(finalConfigObject);
                for (IServerConfigObserver configObserver : mServerConfigObservers) {
                    configObserver.onServerConfigChanged(finalConfigObject);
                }
            }
        });
        return true;
    }

    /**
     * Only the main process polls, so other processes ignore interval changes. For example, if the
     * current interval is 3600 and the server sends 1800, the old loop task is removed and a new
     * one is posted with 1800.
     */
    private void tryResetSettingsUpdateTask(JSONObject configDataObj) {
        boolean isMainProcess = ProcessUtils.isMainProcess(mContext);
        if (!isMainProcess) {
            return;
        }
        JSONObject common = configDataObj.optJSONObject("common");
        if (common == null) {
            return;
        }

        // 判断服务端下发的时间间隔是否有变
        long updateInterval = common.optLong("update_interval", -1);
        if (updateInterval == -1) {
            return;
        }

        if (updateInterval == mSettingsUpdateInterval) {
            return;
        }

        // 重设轮询任务
        mSettingsUpdateInterval = updateInterval;
        // Before tryRefreshConfig has created the loop task, only the field is updated. The loop
        // task is then created later with the new interval.
        if (mSettingsLoopTask == null) {
            return;
        }
        ClsAsyncTaskManager.inst(ClsAsyncTaskType.IO).removeTask(mSettingsLoopTask);
        mSettingsLoopTask = new ClsAsyncTask(mSettingsUpdateInterval, mSettingsUpdateInterval) {
            @Override
            public void run() {
                refreshConfigInternal();
            }
        };
        ClsAsyncTaskManager.inst(ClsAsyncTaskType.IO).postTask(mSettingsLoopTask);
    }

    /**
     * 注册配置的观察者
     *
     * @param observer observer
     */
    public void registerConfigObserver(IServerConfigObserver observer) {
        // Null and duplicate observers are ignored.
        if (observer != null && !mServerConfigObservers.contains(observer)) {
            Logger.d(TAG, "register observer " + observer.getClass().getSimpleName());
            mServerConfigObservers.add(observer);
        }
    }

    /**
     * Null until a config containing config_data has been accepted.
     */
    public String getConfigVersion() {
        return mConfigVersion;
    }

    /**
     * cls 开关是否生效
     *
     * @return boolean
     */
    public boolean enableCLsSdk() {
        return mEnableCLsSdk.get();
    }

    /**
     * Order matters here. mContext must be set before the local load and the main-process check,
     * because both of them use it.
     */
    class ClsConfigManagerInitTask extends ClsAsyncTask {
        @Override
        public void run() {
            mContext = Cls.getClsDepend().getContext().getApplicationContext();
            ClsDataProcessor.inst();
            String[] settingsHosts = Cls.getClsDepend().getClsServiceDomainMap().get(Cls.DOMAIN_SETTINGS_KEY);
            // Throws if the settings host array is missing. Cls.init already rejects that case.
            Objects.requireNonNull(settingsHosts);
            mServerConfigHosts.addAll(Arrays.asList(settingsHosts));
            tryloadLocalConfig();
            // Only the main process goes on to schedule network refreshes.
            if (!ProcessUtils.isMainProcess(mContext)) {
                // 非主进程只监听主进程保存的配置变化，不主动请求服务端
                MultiProcessConfigSharedObserver observer = new MultiProcessConfigSharedObserver(null, mContext);
                Uri contentUri = SharedPreferencesUtils.getContentUri(mContext, SharedPreferencesUtils.CLS_SP_KEY, SharedPreferencesUtils.STRING_TYPE);
                if (contentUri != null) {
                    mContext.getContentResolver().registerContentObserver(contentUri, true, observer);
                }
                return;
            }
            tryRefreshConfig();
        }
    }

}
