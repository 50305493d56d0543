// Stand-in for the game payment server's channel endpoints: order status and the deliver notice,
// on the old paths (plain parameters) and the v3 paths (parameters and answers AES encrypted with
// the key that the settings hand out, "channel_pay_key"). Every order is unpaid unless a test
// marks it paid; the notices are kept.
package com.bytedance.ttgame.stubserver;

import android.util.Base64;

import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class ChannelRoutes {
    private static final Map<StubServer, ChannelRoutes> ROUTES = new WeakHashMap<>();

    private final StubServer server;
    private final Set<String> paid = ConcurrentHashMap.newKeySet();
    /** Each notice: the path it came to and its parameters. */
    public final List<Map<String, String>> notices = new CopyOnWriteArrayList<>();

    private ChannelRoutes(StubServer server) {
        this.server = server;
    }

    static void install(StubServer s) {
        ChannelRoutes routes = new ChannelRoutes(s);
        synchronized (ROUTES) {
            ROUTES.put(s, routes);
        }
        s.route("/gsdk/payment/order/status", request -> routes.status(request.query, false));
        s.route("/gsdk/v3/payment/order/status", request -> routes.status(routes.decrypt(request.query.get("encrypt_msg")), true));
        s.route("/gsdk/payment/notice", request -> routes.notice(request.path, form(request.text()), false));
        s.route("/gsdk/v3/payment/notice", request -> routes.notice(request.path,
                routes.decrypt(form(request.text()).get("encrypt_msg")), true));
    }

    public static ChannelRoutes of(StubServer server) {
        synchronized (ROUTES) {
            return ROUTES.get(server);
        }
    }

    public void markPaid(String orderId) {
        paid.add(orderId);
    }

    /** data.status: 2 paid, 1 not paid. */
    private JSONObject status(Map<String, String> params, boolean v3) throws Exception {
        String orderId = params.get("order_id");
        if (orderId == null || orderId.isEmpty()) {
            return new JSONObject().put("code", -1).put("message", "order_id missing");
        }
        return answer(new JSONObject().put("order_id", orderId).put("status", paid.contains(orderId) ? 2 : 1), v3);
    }

    private JSONObject notice(String path, Map<String, String> params, boolean v3) throws Exception {
        Map<String, String> notice = new HashMap<>(params);
        notice.put("path", path);
        notices.add(notice);
        return answer(new JSONObject().put("order_id", params.get("order_id")), v3);
    }

    private JSONObject answer(JSONObject data, boolean v3) throws Exception {
        return new JSONObject().put("code", 0).put("data", v3 ? encrypt(data.toString()) : data);
    }

    private Cipher cipher(int mode, byte[] iv) throws Exception {
        byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(
                server.settings.optString("channel_pay_key").getBytes(StandardCharsets.UTF_8)), 16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    private String encrypt(String text) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        byte[] out = cipher(Cipher.ENCRYPT_MODE, iv).doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] all = Arrays.copyOf(iv, 16 + out.length);
        System.arraycopy(out, 0, all, 16, out.length);
        return Base64.encodeToString(all, Base64.NO_WRAP);
    }

    private Map<String, String> decrypt(String message) throws Exception {
        byte[] all = Base64.decode(message, Base64.NO_WRAP);
        byte[] text = cipher(Cipher.DECRYPT_MODE, Arrays.copyOf(all, 16)).doFinal(all, 16, all.length - 16);
        JSONObject json = new JSONObject(new String(text, StandardCharsets.UTF_8));
        Map<String, String> params = new HashMap<>();
        for (String key : (Iterable<String>) json::keys) {
            params.put(key, json.getString(key));
        }
        return params;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }
}
