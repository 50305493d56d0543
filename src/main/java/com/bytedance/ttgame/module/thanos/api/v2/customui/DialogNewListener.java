/*
 * Receives the new-version dialog's button presses; cancel only when shown.
 */
package com.bytedance.ttgame.module.thanos.api.v2.customui;

/** Hears the new-version dialog's buttons. */
public interface DialogNewListener {
    void onConfirm();

    void onCancel();
}
