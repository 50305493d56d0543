/*
 * Asks the UC game SDK's default instance to run its exit flow; ctx must be an Activity, and any
 * exception from the SDK is printed and swallowed.
 */
package com.bytedance.ttgame.channel.account;

import android.app.Activity;
import android.content.Context;

import cn.uc.gamesdk.UCGameSdk;

public class AligamesExitHelper {

    public void exit(Context ctx) {
        ucSdkExit((Activity) ctx);
    }

    void ucSdkExit(Activity ctx) {
        try {
            UCGameSdk.defaultSdk().exit(ctx, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
