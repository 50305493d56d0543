/*
 * Result of a Douyin share: a result map on success, otherwise an error code and message.
 */
package com.bytedance.ttgame.module.rn.api;

import java.util.HashMap;

public interface ShareDouYinCallback {
    void onSucc(HashMap map);

    void onFail(String errorCode, String errorMsg);
}
