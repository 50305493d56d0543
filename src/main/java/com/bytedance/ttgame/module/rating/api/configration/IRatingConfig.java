/*
 * Read by RatingService: serverJudge gates a server check, needShowDefaultDialog picks the SDK or
 * custom UI, and packageName names the store page.
 */
package com.bytedance.ttgame.module.rating.api.configration;

import android.content.Context;

/** How to ask for a rating: the SDK's dialog and its texts or the game's own, and the server's say. */
public interface IRatingConfig {
    void goToFeedback(Context context, String packageName);

    boolean needShowDefaultDialog();

    IRatingUIConfig defaultUIConfig();

    boolean serverJudge();

    String packageName();
}
