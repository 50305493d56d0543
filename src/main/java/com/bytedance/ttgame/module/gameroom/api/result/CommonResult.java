/*
 * The code and message every game-room reply carries. GameRoomService treats code 0 as success,
 * and the (code, msg) constructor also builds failures made on the client side.
 */
package com.bytedance.ttgame.module.gameroom.api.result;

/** A game-room server answer: code 0 is success. */
public class CommonResult {
    protected int code;
    protected String msg;

    public CommonResult() {
    }

    public CommonResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
