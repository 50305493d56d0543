/*
 * RatingService's implementation reports each show to the server and routes the two buttons to the
 * store or to feedback.
 */
package com.bytedance.ttgame.module.rating.api.callback;

/** What the player did with the rating dialog. */
public interface IRatingDialogCallback {
    void onDialogShow();

    void onDialogDismiss();

    void onPraiseBtnClick();

    void onFeedbackBtnClick();
}
