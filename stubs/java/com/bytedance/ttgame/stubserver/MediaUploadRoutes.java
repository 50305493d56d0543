// Stand-in for the SDK server's media-upload endpoints and the vendor's upload target: keeps the
// uploaded bytes, reviews an image by what it holds (the bytes arrived, their MD5 is the one
// claimed, and they are a PNG, JPEG, GIF or WebP image), keeps passed uploads for downloads by MD5,
// and refuses reviews past reviewLimit (server code -11005).
package com.bytedance.ttgame.stubserver;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public final class MediaUploadRoutes {
    private static final Map<StubServer, MediaUploadRoutes> ROUTES = Collections.synchronizedMap(new WeakHashMap<>());

    /** Uploaded bytes by image uri. */
    public final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    /** Image uri of each passed upload, by MD5. */
    public final Map<String, String> published = new ConcurrentHashMap<>();
    /** Every review and upload request body, in order. */
    public final List<JSONObject> reviewRequests = Collections.synchronizedList(new ArrayList<>());
    public volatile int reviewLimit = Integer.MAX_VALUE;
    private final String baseUrl;

    private MediaUploadRoutes(StubServer s) {
        baseUrl = s.url();
    }

    public static MediaUploadRoutes of(StubServer s) {
        return ROUTES.get(s);
    }

    static void install(StubServer s) {
        MediaUploadRoutes routes = new MediaUploadRoutes(s);
        ROUTES.put(s, routes);
        s.route("/gsdk/mediaupload/upload_target", request -> {
            String md5 = md5(request.body);
            String name = request.query.getOrDefault("file_name", "");
            String uri = "gsdk-media/" + md5 + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
            routes.uploads.put(uri, request.body);
            return new JSONObject().put("code", 0).put("data", new JSONObject().put("image_uri", uri));
        });
        s.route("/gsdk/mediaupload/review", request -> routes.review(new JSONObject(request.text()), false));
        s.route("/gsdk/mediaupload/upload", request -> routes.review(new JSONObject(request.text()), true));
        s.route("/gsdk/mediaupload/download", request -> {
            String uri = routes.published.get(request.query.getOrDefault("image_key", ""));
            return uri == null ? new JSONObject().put("code", -1).put("message", "no such image")
                    : new JSONObject().put("code", 0).put("data", new JSONObject().put("url", routes.baseUrl + uri));
        });
        s.route("/gsdk/mediaupload/downloads", request -> {
            JSONObject urls = new JSONObject();
            for (String key : request.query.getOrDefault("image_keys", "").split(",")) {
                String uri = routes.published.get(key);
                if (uri != null) {
                    urls.put(key, routes.baseUrl + uri);
                }
            }
            return urls.length() == 0 ? new JSONObject().put("code", -1).put("message", "no such images")
                    : new JSONObject().put("code", 0).put("data", urls);
        });
    }

    private synchronized JSONObject review(JSONObject body, boolean keep) throws Exception {
        reviewRequests.add(body);
        if (reviewRequests.size() > reviewLimit) {
            return new JSONObject().put("code", -11005).put("message", "review limit reached");
        }
        JSONObject info = body.getJSONObject("image_info");
        String uri = info.getString("image_uri");
        byte[] data = uploads.get(uri);
        boolean passed = data != null && md5(data).equals(info.optString("image_md5")) && isImage(data);
        if (passed && keep) {
            published.put(info.getString("image_md5"), uri);
        }
        return new JSONObject().put("code", 0).put("message", passed ? "passed" : "rejected")
                .put("data", new JSONObject().put("is_passed", passed));
    }

    private static boolean isImage(byte[] b) {
        return startsWith(b, 0x89, 'P', 'N', 'G') || startsWith(b, 0xFF, 0xD8, 0xFF)
                || startsWith(b, 'G', 'I', 'F', '8') || (startsWith(b, 'R', 'I', 'F', 'F') && b.length > 11
                && b[8] == 'W' && b[9] == 'E' && b[10] == 'B' && b[11] == 'P');
    }

    private static boolean startsWith(byte[] b, int... head) {
        if (b.length < head.length) {
            return false;
        }
        for (int i = 0; i < head.length; i++) {
            if ((b[i] & 0xFF) != head[i]) {
                return false;
            }
        }
        return true;
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
