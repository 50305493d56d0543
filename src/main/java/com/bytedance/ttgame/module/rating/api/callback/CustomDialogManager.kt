/*
 * Process-wide singleton; the volatile field makes a callback set on one thread visible to dialog
 * code running on another.
 */
package com.bytedance.ttgame.module.rating.api.callback

/** Holds the callback of the rating dialog being shown, for a dialog that the game draws itself. */
class CustomDialogManager private constructor() {
    @Volatile
    var iPraiseDialogCallback: IRatingDialogCallback? = null

    companion object {
        private val instance = CustomDialogManager()

        fun getInstance(): CustomDialogManager = instance
    }
}
