/*
 * Called only when the config declines the SDK dialog; it takes no parameters and returns nothing.
 */
package com.bytedance.ttgame.module.rating.api.callback;

/** The game's own rating dialog: told when to show; it reports through CustomDialogManager's callback. */
public interface ICustomRatingDialog {
    void onCustomRatingShow();
}
