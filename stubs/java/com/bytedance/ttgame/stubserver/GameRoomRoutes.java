// Stand-in for the game-room server: it keeps who follows whom on Douyin, and a profile card tells
// the host's follow of the target (0 none, 1 following, 2 following each other).
package com.bytedance.ttgame.stubserver;

import org.json.JSONObject;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class GameRoomRoutes {
    private GameRoomRoutes() {
    }

    static void install(StubServer s) {
        Set<String> follows = ConcurrentHashMap.newKeySet();
        s.route("/gsdk/gameroom/follow", request -> {
            String host = request.query.get("host_open_id");
            String target = request.query.get("target_open_id");
            if (host == null || target == null || host.equals(target)) {
                return new JSONObject().put("code", 40001).put("msg", "bad open ids");
            }
            follows.add(host + ">" + target);
            return new JSONObject().put("code", 0).put("msg", "success");
        });
        s.route("/gsdk/gameroom/card", request -> {
            String host = request.query.get("host_open_id");
            String target = request.query.get("target_open_id");
            int follow = !follows.contains(host + ">" + target) ? 0 : follows.contains(target + ">" + host) ? 2 : 1;
            return new JSONObject().put("code", 0).put("msg", "success").put("userData",
                    new JSONObject().put("baseInfo", new JSONObject().put("followTarget", follow)));
        });
    }
}
