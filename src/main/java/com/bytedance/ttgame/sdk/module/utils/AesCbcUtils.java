/*
 * Encrypts and decrypts strings with AES in CBC mode, building a fresh Cipher from the config on
 * every call; encrypt turns UTF-8 text into one-line Base64 and decrypt reverses it.
 */
package com.bytedance.ttgame.sdk.module.utils;

import android.util.Base64;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.ICoreInternalService;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5 between text and Base64, with the key and IV that the game's config gives
 * ("aes": {"key", "iv"}, 16, 24 or 32 and 16 characters); without them each call throws.
 */
public class AesCbcUtils {
    public static String encrypt(String content) throws Exception {
        // PKCS5 padding always adds 1 to 16 bytes, so a 5-byte input becomes 16 bytes and 24
        // Base64 characters; an empty string does too.
        return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(content.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public static String decrypt(String content) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(content, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }

    /**
     * aes.getString throws JSONException when "key" or "iv" is absent, and init rejects key or IV
     * lengths that AES cannot use.
     */
    private static Cipher cipher(int mode) throws Exception {
        ICoreInternalService core = ModuleManager.INSTANCE.getService(ICoreInternalService.class);
        JSONObject aes = core == null ? null : core.getSdkConfig().rawConfig.optJSONObject("aes");
        if (aes == null) {
            throw new IllegalStateException("no AES key in the config");
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(aes.getString("key").getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(aes.getString("iv").getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }
}
