/*
 * Mutable envelope of an LBS reply, generic over its payload type. LocationCommonService treats
 * code 0 as success before it reads data.
 */
package com.bytedance.ttgame.module.location.api.model.lbs;

/** The LBS server's answer: code 0 on success, a message and the data. */
public class Response<T> {
    public int code;
    public String message;
    public T data;

    @Override
    public String toString() {
        return "Response{code=" + code + ", message=" + message + ", data=" + data + "}";
    }
}
