/*
 * Holds the code and message of a server reply that carries no payload; both fields are fixed at
 * construction.
 */
package com.bytedance.ttgame.module.location.api.model.lbs;

/** A server answer without data. */
public class NoDataResult {
    public final int code;
    public final String message;

    public NoDataResult(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
