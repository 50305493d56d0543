/*
 * Makes an IRetrofit client for a base URL. GameRoomService asks for a new one on every request.
 */
package com.bytedance.ttgame.main.internal.net;

public interface IRetrofitService {
    IRetrofit createNewRetrofit(String baseUrl);
}
