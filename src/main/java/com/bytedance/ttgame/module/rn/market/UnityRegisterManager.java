package com.bytedance.ttgame.module.rn.market;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Carries messages of RN pages to the game (Unity): each registered listener hears each message. */
public class UnityRegisterManager {
    public interface UnityListener {
        void onMessage(String message);
    }

    private static final List<UnityListener> LISTENERS = new CopyOnWriteArrayList<>();

    public static void registerUnityListener(UnityListener listener) {
        LISTENERS.add(listener);
    }

    public static void unregisterUnityListener(UnityListener listener) {
        LISTENERS.remove(listener);
    }

    /** The message as JSON: {"action", "params", "message", "extra"}. */
    public static String produceMessage(String action, Map params, String message, String extra) {
        try {
            return new JSONObject().put("action", action).put("params", new JSONObject(params))
                    .put("message", message).put("extra", extra).toString();
        } catch (Exception e) {
            throw new IllegalArgumentException("message can't be written", e);
        }
    }

    public static void notifyUnityListener(String message) {
        for (UnityListener listener : LISTENERS) {
            listener.onMessage(message);
        }
    }
}
