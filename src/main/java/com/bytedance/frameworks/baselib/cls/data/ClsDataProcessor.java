/*
 * Accepts serialized log records, applies sampling, and sends each record that hits to one of two
 * consumers, COMMON or REALTIME. Records that arrive before the sample configuration is ready wait
 * in a temp queue, and onSampleConfigReady later drains that queue through the same path. Internal
 * logs from reportClsInternalLog are only queued; they go out through the common consumer the next
 * time a sampled record is consumed, and each one is sampled again. The single instance is created
 * lazily by inst() and registers itself as the sample-config observer in its constructor.
 */
package com.bytedance.frameworks.baselib.cls.data;

import com.bytedance.frameworks.baselib.cls.utils.DataProcessUtils;
import com.bytedance.frameworks.baselib.cls.utils.Logger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.LinkedList;

import org.json.JSONObject;

public class ClsDataProcessor implements ISampleConfigObserver {

    private static final String TAG = ClsDataProcessor.class.getSimpleName();
    // 配置未就绪时，日志最多缓存1k条
    private static final int MAX_BUFFER_SIZE = 1000;
    // 内部日志最多缓存100条
    private static final int MAX_INTERNAL_LOG_SIZE = 100;
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Volatile so that the double-checked locking in inst() publishes a fully constructed instance
     * to other threads.
     */
    private static volatile ClsDataProcessor sClsDataProcessor = null;

    // 采样配置未就绪时，日志会缓存在temp buffer，等待配置获取完毕后，会再进行一次采样处理
    private final LinkedList<ClsDataWrapper> mTempLogBuffer = new LinkedList<>();
    private final LinkedList<ClsDataWrapper> mClsInternalLogBuffer = new LinkedList<>();
    /**
     * Both consumers are built along with the processor, so creating the singleton also creates
     * their buffers, reporters and cleaners.
     */
    private final ClsDataConsumer mCommonDataConsumer = new ClsDataConsumer(ClsDataType.COMMON);
    private final ClsDataConsumer mRealTimeDataConsumer = new ClsDataConsumer(ClsDataType.REALTIME);

    public static ClsDataProcessor inst() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true,
                "f698f600511913ca3f65895f05088f00");
        if (result != null) {
            return (ClsDataProcessor) result.result;
        }
        if (sClsDataProcessor == null) {
            synchronized (ClsDataProcessor.class) {
                if (sClsDataProcessor == null) {
                    sClsDataProcessor = new ClsDataProcessor();
                }
            }
        }
        return sClsDataProcessor;
    }

    private ClsDataProcessor() {
        // 采样配置就绪时通过observer做通知
        ClsSampleConfigManager.inst().registerSampleConfigObserver(this);
    }

    // 采样采集日志 -> 日志存储并聚合上报
    public void processInput(ClsDataWrapper dataWrapper) {
        if (PatchProxy.proxy(new Object[]{dataWrapper}, this, changeQuickRedirect, false,
                "a45c8f9740226f2a47776c10bfe6f64e") != null) {
            return;
        }
        // Rejects a null wrapper, and one whose serialization failed (null) or produced no bytes,
        // such as input over the wrapper's size limit.
        if (dataWrapper == null || dataWrapper.serializedData() == null || dataWrapper.serializedData().length == 0 ) {
            Logger.e(TAG, "Failed to serialize log");
            return;
        }
        // 配置未就绪，使用temp buffer缓存起来，等待后续处理
        if (!ClsSampleConfigManager.inst().isConfigReady()) {
            Logger.d("sample config not ready, save to temp buffer");
            // Eviction is oldest-first: once the queue holds more than MAX_BUFFER_SIZE records,
            // the head is dropped before the new record is appended.
            if (mTempLogBuffer.size() > MAX_BUFFER_SIZE) {
                mTempLogBuffer.poll();
            }
            mTempLogBuffer.offer(dataWrapper);
        } else {
            consumeData(dataWrapper);
        }
    }

    @Override
    public void onSampleConfigReady() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "8a8c4e0e6e08c2184a3453910b06be6c") != null) {
            return;
        }
        Logger.d(TAG,"sample config ready, start consumer, temp log size " + mTempLogBuffer.size());
        // consumeData does not touch mTempLogBuffer, so this iteration is not disturbed; records
        // that miss the sample are dropped in this pass.
        for (ClsDataWrapper dataWrapper: mTempLogBuffer) {
            consumeData(dataWrapper);
        }
        // Cleared only after every queued record has been offered to consumeData.
        mTempLogBuffer.clear();
    }

    // 消费数据，进行采样处理 & 持久化数据 & 聚合上报
    private void consumeData(ClsDataWrapper dataWrapper) {
        if (PatchProxy.proxy(new Object[]{dataWrapper}, this, changeQuickRedirect, false,
                "f246b0348272fbc72d2f67c2c27d8270") != null) {
            return;
        }
        // A record that misses the sample returns here before the internal-log queue is drained,
        // so queued internal logs keep waiting for the next record that hits.
        if (!ClsSampleConfigManager.inst().isHitSample(dataWrapper)) {
            Logger.d(TAG, "not hit sample, ignore " + dataWrapper.logType());
            return;
        }
        // Anything not COMMON, which with the current enum means REALTIME, goes to the realtime
        // consumer.
        if (dataWrapper.dataType() == ClsDataType.COMMON) {
            mCommonDataConsumer.consume(dataWrapper);
        } else {
            mRealTimeDataConsumer.consume(dataWrapper);
        }

        // 缓存的内部日志统一由通用通道消费
        Logger.d(TAG, "consume internal log " + mClsInternalLogBuffer.size());
        for (ClsDataWrapper clsInternalData: mClsInternalLogBuffer) {
            if (!ClsSampleConfigManager.inst().isHitSample(clsInternalData)) {
                Logger.d(TAG, "not hit sample, ignore " + clsInternalData.logType());
                continue;
            }
            mCommonDataConsumer.consume(clsInternalData);
        }
        // Cleared even for entries that sampling skipped, so a missed internal log is not tried
        // again.
        mClsInternalLogBuffer.clear();
    }

    // 内部日志先缓存到内存，等待下次消费数据时一并处理
    public void reportClsInternalLog(JSONObject jsonObject, String logType) {
        if (PatchProxy.proxy(new Object[]{jsonObject, logType}, this, changeQuickRedirect, false,
                "4f922777dfbf18fe21ec880eb004a00a") != null) {
            return;
        }
        // Internal logs always use the COMMON type; the JSON is turned into bytes and then wrapped
        // like any other record.
        ClsDataWrapper dataWrapper = new ClsDataWrapper(DataProcessUtils.transJsonToBytes(jsonObject), logType, ClsDataType.COMMON);
        // A null result means the JSON conversion, size check, compression or encryption failed,
        // and the log is dropped.
        if (dataWrapper.serializedData() == null) {
            return;
        }

        // Uses the same oldest-first eviction as the temp queue, applied once more than
        // MAX_INTERNAL_LOG_SIZE entries are queued.
        if (mClsInternalLogBuffer.size() > MAX_INTERNAL_LOG_SIZE) {
            mClsInternalLogBuffer.poll();
        }
        mClsInternalLogBuffer.offer(dataWrapper);
    }
}
