/*
 * Result of a Douyin authorization or link query: a result map on success, otherwise an error code
 * and message.
 */
package com.bytedance.ttgame.module.rn.api;

import java.util.HashMap;

public interface LinkDouYinAuthCallback {
    void onSucc(HashMap map);

    void onFail(String errorCode, String errorMsg);
}
