/*
 * Builds a JSON message and sends it into the Unity player. produceMessage makes the text and
 * notifyUnityListener delivers it, so callers use them in that order.
 */
package com.bytedance.ttgame.module.rn.market;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

import java.util.Map;

/**
 * Carries messages of RN pages to the game: Unity hands each to the method OnRNMessage of the
 * scene's game object "GSDK".
 */
public class UnityRegisterManager {
    public static final String GAME_OBJECT = "GSDK";
    public static final String METHOD = "OnRNMessage";

    /** The message as JSON: {"action", "params", "message", "extra"}. */
    public static String produceMessage(String action, Map params, String message, String extra) {
        try {
            // org.json's put with a null value leaves that key out, so a null action, message or
            // extra is missing from the JSON rather than present as null.
            return new JSONObject().put("action", action).put("params", new JSONObject(params))
                    .put("message", message).put("extra", extra).toString();
        } catch (Exception e) {
            // Any failure is rethrown unchecked with its cause kept, so callers need no try block
            // and still see the original error.
            throw new IllegalArgumentException("message can't be written", e);
        }
    }

    public static void notifyUnityListener(String message) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, METHOD, message);
    }
}
