package com.bytedance.ttgame.module.mediaupload

import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.module.gameprotect.api.ISecureEmulatorCallback

class EmulatorCheckCallback : ISecureEmulatorCallback {
    /**
     * Each successful check overwrites the shared flag, whatever earlier checks returned.
     */
    override fun OnSuccess(isEmulator: Boolean, scene: String?) {
        MediaUploadService.mIsEmulator = isEmulator
    }

    override fun OnFailed(gsdkError: GSDKError) {
        // A failed emulator check leaves the current flag unchanged
    }
}
