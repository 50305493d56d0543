/*
 * Result of showing a Douyin card: success carries no data, failure carries an error code and
 * message.
 */
package com.bytedance.ttgame.module.rn.api;

public interface ShowDouyinCardCallback {
    void onSucc();

    void onFail(String errorCode, String errorMsg);
}
