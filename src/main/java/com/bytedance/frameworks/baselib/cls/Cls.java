/*
 * Entry point for log reporting. init stores the caller's dependency once, requires both service
 * domain keys, sets the log level from the debug flag and starts the ClsConfigManager singleton.
 * The report methods turn JSON into bytes, wrap the bytes with a COMMON or REALTIME type, and hand
 * each wrapper to ClsDataProcessor on an IO-thread task. Reports made before init are logged as
 * errors and dropped.
 */
package com.bytedance.frameworks.baselib.cls;

import android.util.Log;

import com.bytedance.frameworks.baselib.cls.config.ClsConfigManager;
import com.bytedance.frameworks.baselib.cls.data.ClsDataProcessor;
import com.bytedance.frameworks.baselib.cls.data.ClsDataType;
import com.bytedance.frameworks.baselib.cls.data.ClsDataWrapper;
import com.bytedance.frameworks.baselib.cls.httpservice.HttpServiceManager;
import com.bytedance.frameworks.baselib.cls.httpservice.IHttpService;
import com.bytedance.frameworks.baselib.cls.utils.ClsAsyncTask;
import com.bytedance.frameworks.baselib.cls.utils.ClsAsyncTaskManager;
import com.bytedance.frameworks.baselib.cls.utils.ClsAsyncTaskType;
import com.bytedance.frameworks.baselib.cls.utils.DataProcessUtils;
import com.bytedance.frameworks.baselib.cls.utils.Logger;

import org.json.JSONObject;

/**
 * desc : 上报数据主入口
 */

public class Cls {
    public static final String DOMAIN_SETTINGS_KEY = "settings_domain";
    public static final String DOMAIN_REPORT_KEY = "report_domain";
    private static final String TAG = Cls.class.getSimpleName();
    /**
     * Read from callers' threads and from ClsConfigManager's tasks. A non-null value marks the SDK
     * as initialized.
     */
    private static volatile IClsDepend mClsDepend;

    /**
     * 初始化
     */
    public static void init(final IClsDepend clsDepend) {
        // After the first successful init, any later call is ignored, even if it passes a
        // different dependency.
        if (mClsDepend != null) {
            return;
        }
        // Both DOMAIN_SETTINGS_KEY and DOMAIN_REPORT_KEY must map to non-null host arrays.
        if (clsDepend.getClsServiceDomainMap() == null
                || clsDepend.getClsServiceDomainMap().get(DOMAIN_SETTINGS_KEY) == null
                || clsDepend.getClsServiceDomainMap().get(DOMAIN_REPORT_KEY) == null) {
            // Leaves the SDK uninitialized, so a later init with a valid map can still succeed.
            mClsDepend = null;
            throw new IllegalArgumentException("you must set server config hosts");
        }
        mClsDepend = clsDepend;
        // Debug mode logs at DEBUG level; otherwise only errors are logged.
        if (mClsDepend.enableDebug()) {
            Logger.setLogLevel(Log.DEBUG);
        } else {
            Logger.setLogLevel(Log.ERROR);
        }
        //初始化配置管理器
        ClsConfigManager.inst();
    }

    /**
     * 获取依赖注入接口
     *
     * @return 依赖注入接口
     */
    public static IClsDepend getClsDepend() {
        return mClsDepend;
    }

    /**
     * 添加常规（normal大小）自定义上报类型日志
     *
     * @param dataMap     数据内容
     * @param logType     日志类型 （如：ttlog、metrics)
     */
    public static void reportCommonLog(byte[] dataMap, final String logType) {
        reportLogInternal(dataMap, logType, ClsDataType.COMMON);
    }

    /**
     * 添加常规（normal大小）自定义上报类型日志
     *
     * @param jsonData     数据内容
     * @param logType     日志类型 （如：ttlog、metrics)
     */
    public static void reportCommonLog(JSONObject jsonData, final String logType) {
        reportLogInternal(DataProcessUtils.transJsonToBytes(jsonData), logType, ClsDataType.COMMON);
    }


    /**
     * 添加实时（realtime大小）自定义上报类型日志
     *
     * @param dataMap     数据内容
     * @param logType     日志类型 （如：ttlog、metrics)
     */
    public static void reportRealtimeLog(byte[] dataMap, final String logType) {
        reportLogInternal(dataMap, logType, ClsDataType.REALTIME);
    }

    /**
     * 添加实时（realtime大小）自定义上报类型日志
     *
     * @param jsonData     数据内容
     * @param logType     日志类型 （如：ttlog、metrics)
     */
    public static void reportRealtimeLog(JSONObject jsonData, final String logType) {
        reportLogInternal(DataProcessUtils.transJsonToBytes(jsonData), logType, ClsDataType.REALTIME);
    }

    /**
     * Shared by all four report overloads. The wrapper is built on the caller's thread, and all
     * processing happens later on the IO task queue.
     */
    private static void reportLogInternal(byte[] dataMap, final String logType, final ClsDataType clsDataType) {
        // Data reported before init is dropped rather than queued.
        if (mClsDepend == null) {
            Logger.e(TAG, "you must init cls first");
            return;
        }

        ClsDataWrapper clsDataWrapper = new ClsDataWrapper(dataMap, logType, clsDataType);
        ClsAsyncTaskManager.inst(ClsAsyncTaskType.IO).postTask(new ClsAsyncTask() {
            @Override
            public void run() {
                ClsDataProcessor.inst().processInput(clsDataWrapper);
            }
        });
    }

    /**
     * 注册Http服务接口，便于后续传输数据
     *
     * @param httpService http服务
     */
    public static void registerHttpService(IHttpService httpService) {
        // ClsConfigManager fetches its server settings through HttpServiceManager.getHttpService,
        // so a service should be registered before the first refresh runs.
        HttpServiceManager.registerService(httpService);
    }
}
