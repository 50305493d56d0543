/*
 * Callback interface for the real-name check's outcome, along with a code.
 */
package com.bytedance.ttgame.rocketapi.account;

/** Hears whether the user has passed the real-name check. */
public interface IRealVerifyListener {
    void onResult(int code, boolean isVerify);
}
