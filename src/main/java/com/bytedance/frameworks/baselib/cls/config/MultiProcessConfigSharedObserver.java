/*
 * Runs in non-main processes and listens for changes to the settings that the main process saved.
 * When a change arrives, it reads the new settings through the change URI on the IO queue and
 * passes them to ClsConfigManager.notifyObserver, so these processes follow the main process
 * without requesting the server.
 */
package com.bytedance.frameworks.baselib.cls.config;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import com.bytedance.frameworks.baselib.cls.utils.ClsAsyncTask;
import com.bytedance.frameworks.baselib.cls.utils.ClsAsyncTaskManager;
import com.bytedance.frameworks.baselib.cls.utils.ClsAsyncTaskType;
import com.bytedance.frameworks.baselib.cls.utils.Logger;

/**
 * 用于非主进程注册该SharedPreferences数据变化的关注。
 * 当保存的数据发生变化时，本observer会接收到通知，从而读取最新的值并通知配置观察者
 */

public class MultiProcessConfigSharedObserver extends ContentObserver {
    private static final String TAG = MultiProcessConfigSharedObserver.class.getSimpleName();
    private final Context mContext;

    /**
     * ClsConfigManager creates this with a null handler.
     */
    public MultiProcessConfigSharedObserver(Handler handler, Context context) {
        super(handler);
        mContext = context;
    }

    @Override
    public void onChange(boolean selfChange, final Uri uri) {
        super.onChange(selfChange, uri);
        //数据发生变化，更新
        Logger.d(TAG, "onChange " + Thread.currentThread().getName());
        // The read and the parse are moved onto the IO queue, whatever thread delivered the
        // change. The changed URI is passed through so the read matches the entry that changed.
        ClsAsyncTaskManager.inst(ClsAsyncTaskType.IO).postTask(
                new ClsAsyncTask() {
                    @Override
                    public void run() {
                        String dataWthUri = SharedPreferencesUtils.getDataWthUri(mContext, uri);
                        ClsConfigManager.inst().notifyObserver(dataWthUri);
                    }
                }
        );
    }
}
