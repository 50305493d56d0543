// Stand-in for the update server (hunter) and its package CDN: a test or the example publishes a
// package (its description and its file, a JSON document here); the check answers the published
// packages of the asking app that are newer than its version, and the file route serves them.
package com.bytedance.ttgame.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.FileNotFoundException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

final class ThanosRoutes {
    private ThanosRoutes() {
    }

    static void install(StubServer s) {
        List<JSONObject> packages = new CopyOnWriteArrayList<>();
        Map<String, String> files = new ConcurrentHashMap<>();
        // POST {"package": {...}, "file": {...}}: the package gets its download url, length and md5.
        s.route("/thanos/publish", request -> {
            JSONObject published = new JSONObject(request.text());
            JSONObject pack = published.getJSONObject("package");
            String name = pack.getString("packageName") + "_" + pack.getInt("versionCode");
            String file = published.getJSONObject("file").toString();
            byte[] bytes = file.getBytes(StandardCharsets.UTF_8);
            files.put(name, file);
            pack.put("downloadUrl", s.url() + "thanos/files/" + name).put("fileLength", bytes.length)
                    .put("md5", String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes))));
            packages.add(pack);
            return new JSONObject().put("code", 0).put("package", pack);
        });
        s.route("/thanos/hunter/check", request -> {
            JSONArray newer = new JSONArray();
            int versionCode = Integer.parseInt(request.query.getOrDefault("version_code", "0"));
            for (JSONObject pack : packages) {
                if (pack.getString("packageName").equals(request.query.get("package_name"))
                        && pack.getInt("versionCode") > versionCode) {
                    newer.put(pack);
                }
            }
            return new JSONObject().put("code", 0).put("packages", newer);
        });
        s.route("/thanos/files/", request -> {
            String file = files.get(request.path.substring("/thanos/files/".length()));
            if (file == null) {
                throw new FileNotFoundException(request.path);
            }
            return new JSONObject(file);
        });
    }
}
