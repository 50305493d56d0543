/*
 * The game-room contract: getGameCardData reads a profile card of a target for a host, and
 * followAwemeUser follows the target for the host. Both answer asynchronously through ICallback.
 */
package com.bytedance.ttgame.module.gameroom.api;

import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.module.gameroom.api.result.AwemeProfileDataResult;
import com.bytedance.ttgame.module.gameroom.api.result.CommonResult;

/** The game room: Douyin profiles of players and follows between them. */
public interface IGameRoomService {
    void getGameCardData(String hostOpenId, String targetOpenId, int cardType, ICallback<AwemeProfileDataResult> callback);

    void followAwemeUser(String hostOpenId, String targetOpenId, ICallback<CommonResult> callback);
}
