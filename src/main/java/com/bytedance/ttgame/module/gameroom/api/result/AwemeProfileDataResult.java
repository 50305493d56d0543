/*
 * The card endpoint's reply, read through the nested userData, baseInfo and followTarget, plus the
 * code and msg from CommonResult. A missing part leaves getUserData or getBaseInfo returning null,
 * so callers check each level.
 */
package com.bytedance.ttgame.module.gameroom.api.result;

/** A Douyin profile card as seen by the host: followTarget 0 none, 1 following, 2 following each other. */
public class AwemeProfileDataResult extends CommonResult {
    private UserData userData;

    public AwemeProfileDataResult() {
    }

    /**
     * The failure form that GameRoomService builds; userData stays null.
     */
    public AwemeProfileDataResult(int code, String msg) {
        super(code, msg);
    }

    public UserData getUserData() {
        return userData;
    }

    public static class UserData {
        private BaseInfo baseInfo;

        public BaseInfo getBaseInfo() {
            return baseInfo;
        }
    }

    public static class BaseInfo {
        private int followTarget;

        public int getFollowTarget() {
            return followTarget;
        }
    }
}
