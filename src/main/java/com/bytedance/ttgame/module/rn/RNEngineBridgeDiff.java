/*
 * Static bridge helpers for the React engine that read values from the host SDK.
 * getAwemeSecPlatformUid looks up the IRocketCnApi component from RocketCn and returns its uid,
 * logging an error when the component is missing.
 */
package com.bytedance.ttgame.module.rn;

import android.app.Activity;

import com.bytedance.ttgame.rocketapi.IRocketCnApi;
import com.bytedance.ttgame.rocketapi.RocketCn;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import timber.log.Timber;

public class RNEngineBridgeDiff {
    private static final String TAG = "RNEngineBridgeDiff";
    public static ChangeQuickRedirect changeQuickRedirect;

    public static String getAwemeSecPlatformUid() {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "f09bc7a80b4478cce55613b3bcc11025");
        if (patchResult != null) {
            return (String) patchResult.result;
        }
        // getComponent can return null, so the lookup result is checked before any use.
        IRocketCnApi rocketCnApi = RocketCn.getInstance().getComponent(IRocketCnApi.class);
        if (rocketCnApi != null) {
            return rocketCnApi.getAwemeSecPlatformUid();
        } else {
            Timber.tag("BridgeDiff").e("Rcketapi null");
            // An empty string is returned instead of null, so callers receive a non-null String in
            // both branches.
            return "";
        }
    }

    public static boolean openAccountManagementPanel(Activity activity) {
        return false;
    }


    public static int getServerRegion() {
        return 0;
    }
}
