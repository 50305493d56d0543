/*
 * Asks the channel SDK to log out from the given activity.
 */
package com.bytedance.ttgame.channel.account;

import android.app.Activity;

import cn.uc.gamesdk.UCGameSdk;

public class AligamesLogoutHelper {

    /** The result comes back as an SDK event (13 success, 14 failure). */
    public void logout(Activity activity) {
        try {
            // An exception is only printed, so the caller gets no failure back from this call.
            UCGameSdk.defaultSdk().logout(activity, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
