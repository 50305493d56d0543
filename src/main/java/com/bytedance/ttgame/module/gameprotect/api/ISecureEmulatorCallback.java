/*
 * Two-way verdict callback: OnSuccess gives the emulator flag together with a scene, and OnFailed
 * gives a GSDKError.
 */
package com.bytedance.ttgame.module.gameprotect.api;

import com.bytedance.ttgame.base.GSDKError;

/** The security module's emulator verdict. */
public interface ISecureEmulatorCallback {
    void OnSuccess(boolean isEmulator, String scene);

    void OnFailed(GSDKError gsdkError);
}
