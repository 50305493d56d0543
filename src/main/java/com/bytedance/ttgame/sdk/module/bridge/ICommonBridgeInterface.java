/*
 * Contract every named bridge follows: the host injects its activity source, event sink and
 * destroy flag, then routes calls and activity results to it.
 */
package com.bytedance.ttgame.sdk.module.bridge;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;

/** An SDK bridge that RN pages call by name: calls, events back to JS and activity results. */
public interface ICommonBridgeInterface {
    String getName();

    void setActivityInterface(IActivityInterface activityInterface);

    void setDestroyFlag(boolean destroyed);

    void setEventHandle(IBridgeEvent eventHandle);

    /**
     * Results go to the callback, not to a return value.
     */
    void onBridgeCalled(String name, HashMap<String, Object> params, IResultCallback callback);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
