// Stand-in for the Douyin open platform's profile-card server (not reachable here), on the stub
// server under douyin/open/ and, for the BOE test environment, douyin/open_boe/, each with users
// of its own. It keeps what it is sent: a followed user reads back as followed by its follower, a
// switched show mode reads back in the user's card.
package com.bytedance.ttgame.stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public final class OpenProfileRoutes {
    /**
     * The users of the online environment by open id: {"nickname", "access_token", "videos":
     * [{"video_id", "urls": [...]}], and what the routes keep, "followers": [...], "show_mode"}.
     * A test or the example puts them.
     */
    public final JSONObject users = new JSONObject();
    /** The users of the BOE test environment, the same way. */
    public final JSONObject boeUsers = new JSONObject();

    static OpenProfileRoutes install(StubServer s) {
        OpenProfileRoutes routes = new OpenProfileRoutes();
        routes.install(s, "/douyin/open/", routes.users);
        routes.install(s, "/douyin/open_boe/", routes.boeUsers);
        return routes;
    }

    private void install(StubServer s, String prefix, JSONObject users) {
        s.route(prefix + "profile/card", request -> {
            JSONObject user = users.optJSONObject(request.query.getOrDefault("to_open_id", ""));
            if (user == null) {
                return error(2190008, "user not found");
            }
            String host = request.query.getOrDefault("host_open_id", "");
            return ok(new JSONObject()
                    .put("open_id", request.query.get("to_open_id"))
                    .put("nickname", user.optString("nickname"))
                    .put("followed", contains(user.optJSONArray("followers"), host))
                    .put("show_mode", user.optString("show_mode"))
                    .put("videos", user.optJSONArray("videos") != null ? user.optJSONArray("videos") : new JSONArray()));
        });
        s.route(prefix + "profile/follow", request -> {
            JSONObject form = form(request.text());
            JSONObject host = signedIn(users, form);
            JSONObject user = users.optJSONObject(form.optString("to_open_id"));
            if (host == null) {
                return error(2190002, "access_token invalid");
            }
            if (user == null) {
                return error(2190008, "user not found");
            }
            JSONArray followers = user.optJSONArray("followers");
            if (followers == null) {
                followers = new JSONArray();
                user.put("followers", followers);
            }
            if (!contains(followers, form.optString("host_open_id"))) {
                followers.put(form.optString("host_open_id"));
            }
            return ok(new JSONObject().put("followed", true));
        });
        s.route(prefix + "profile/show_mode", request -> {
            JSONObject form = form(request.text());
            JSONObject host = signedIn(users, form);
            if (host == null) {
                return error(2190002, "access_token invalid");
            }
            host.put("show_mode", form.optString("show_mode"));
            return ok(new JSONObject().put("show_mode", host.optString("show_mode")));
        });
    }

    /** The host user, when the request's access token is the one the user holds. */
    private static JSONObject signedIn(JSONObject users, JSONObject form) {
        JSONObject user = users.optJSONObject(form.optString("host_open_id"));
        String token = form.optString("access_token");
        return user != null && !token.isEmpty() && token.equals(user.optString("access_token")) ? user : null;
    }

    private static boolean contains(JSONArray array, String value) {
        for (int i = 0; array != null && i < array.length(); i++) {
            if (value.equals(array.optString(i))) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject form(String body) throws JSONException {
        JSONObject form = new JSONObject();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        return new JSONObject().put("err_no", 0).put("err_tips", "").put("data", data);
    }

    private static JSONObject error(int code, String tips) throws JSONException {
        return new JSONObject().put("err_no", code).put("err_tips", tips);
    }
}
