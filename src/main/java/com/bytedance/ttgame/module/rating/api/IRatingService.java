/*
 * Registered as a module API. A custom dialog callback set beforehand takes over from the SDK
 * dialog when the config declines the default dialog, as RatingService shows.
 */
package com.bytedance.ttgame.module.rating.api;

import android.app.Activity;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;
import com.bytedance.ttgame.module.rating.api.callback.ICustomRatingDialog;
import com.bytedance.ttgame.module.rating.api.configration.IRatingConfig;

/** Asks the player to rate the app: the SDK's dialog, or the game's own one through a callback. */
public interface IRatingService extends IModuleApi {
    void setCustomUICallback(ICustomRatingDialog customRatingDialog);

    void showRatingView(Activity activity, IRatingConfig config);
}
