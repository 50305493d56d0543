/*
 * Decides whether an uncaught throwable counts as handled. It claims the first
 * NoClassDefFoundError in the cause chain only when that error's message mentions cn.uc.gamesdk
 * and its own cause is an ExceptionInInitializerError. A handled error shows a toast if
 * RealChannel.application is set.
 */
package com.bytedance.ttgame.channel;

import android.util.Log;

import com.bytedance.ttgame.channel.commondep.MiscUtilKt;

public class MessiGodzillaHandler {

    /**
     * @param thread 出现异常的线程
     * @param throwable 异常实例
     * @return true:表示异常已处理，false:表示异常未处理
     */
    public static boolean onThrowable(Thread thread, Throwable throwable) {
        boolean result = false;
        Throwable tObj = throwable;
        // If the chain holds no NoClassDefFoundError, tObj ends as null and the check below fails,
        // so the result stays false.
        while (tObj != null && !(tObj instanceof NoClassDefFoundError)) {
            tObj = tObj.getCause();
        }
        if (tObj instanceof NoClassDefFoundError) {
            String msg = tObj.getMessage();
            if (msg != null && msg.contains("cn.uc.gamesdk") && tObj.getCause() instanceof ExceptionInInitializerError) {
                result = true;
            }
        }
        Log.d("messi", "consumed tObj: " + result);
        if (result && RealChannel.application != null){
            // 已处理这个异常
            MiscUtilKt.toastAfterDeath(RealChannel.application,"非常抱歉，检测到偶现异常，如有卡死，请退出后重新进入。");
        }
        return result;
    }
}
