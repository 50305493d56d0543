/*
 * Calls the SDK server's game-room endpoints and maps each reply to the caller's success or
 * failure callback. Every call builds a new client for the server URL and sends the request
 * asynchronously with enqueue. answer() then decides the outcome: a body with code 0 succeeds, and
 * a body with any other code goes to onFailed unchanged. A missing body or a transport failure
 * becomes an error object made by the result type's (code, msg) constructor.
 */
package com.bytedance.ttgame.module.gameroom;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.net.IRetrofitService;
import com.bytedance.ttgame.module.gameroom.api.IGameRoomService;
import com.bytedance.ttgame.module.gameroom.api.result.AwemeProfileDataResult;
import com.bytedance.ttgame.module.gameroom.api.result.CommonResult;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;

import java.util.function.BiFunction;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The game room through the SDK server: a server answer with code 0 succeeds, any other fails. */
public class GameRoomService implements IGameRoomService {
    /**
     * Endpoint declarations that the client implements. card is a GET and follow is a POST, and
     * both pass their arguments as query parameters.
     */
    interface GameRoomApi {
        @GET("gsdk/gameroom/card")
        Call<AwemeProfileDataResult> card(@Query("host_open_id") String hostOpenId, @Query("target_open_id") String targetOpenId,
                                          @Query("card_type") int cardType);

        @POST("gsdk/gameroom/follow")
        Call<CommonResult> follow(@Query("host_open_id") String hostOpenId, @Query("target_open_id") String targetOpenId);
    }

    /**
     * Nothing is cached. Each request asks IRetrofitService for a new client at the SDK server URL
     * and creates the API from it.
     */
    private static GameRoomApi api() {
        return ModuleManager.INSTANCE.getService(IRetrofitService.class)
                .createNewRetrofit(ChannelConstants.GSDK_SERVER_URL).create(GameRoomApi.class);
    }

    @Override
    public void getGameCardData(String hostOpenId, String targetOpenId, int cardType, ICallback<AwemeProfileDataResult> callback) {
        // AwemeProfileDataResult::new resolves to the (code, msg) constructor, which fits the
        // BiFunction that answer uses for error results.
        api().card(hostOpenId, targetOpenId, cardType).enqueue(answer(callback, AwemeProfileDataResult::new));
    }

    @Override
    public void followAwemeUser(String hostOpenId, String targetOpenId, ICallback<CommonResult> callback) {
        api().follow(hostOpenId, targetOpenId).enqueue(answer(callback, CommonResult::new));
    }

    /**
     * error builds a failure of the same type T the callback expects, so callers always receive a
     * T, whether it came from the server or was made here.
     */
    private static <T extends CommonResult> Callback<T> answer(ICallback<T> callback, BiFunction<Integer, String, T> error) {
        return new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, SsResponse<T> response) {
                T result = response.body();
                // Handles a reply without a parsed body. For example, a 502 with no JSON calls
                // onFailed with error.apply(502, "http 502"), a result whose code is 502.
                if (result == null) {
                    callback.onFailed(error.apply(response.code(), "http " + response.code()));
                } else if (result.getCode() == 0) {
                    callback.onSuccess(result);
                } else {
                    // A parsed body with a non-zero code is passed on as is, keeping the server's
                    // code and msg.
                    callback.onFailed(result);
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // No HTTP status exists here, so -1 marks a transport failure, and msg is the
                // throwable's toString.
                callback.onFailed(error.apply(-1, String.valueOf(t)));
            }
        };
    }
}
