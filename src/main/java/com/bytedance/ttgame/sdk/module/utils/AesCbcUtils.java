/*
 * Encrypts text into Base64 of the IV followed by the cipher text, and decrypts that form back,
 * building a new Cipher from the config's key on each call. Each encryption draws a new random IV,
 * so the same text gives a different result each time.
 */
package com.bytedance.ttgame.sdk.module.utils;

import android.util.Base64;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.ICoreInternalService;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5 between text and Base64 of a random 16-byte IV and the cipher text, with the key
 * that the game's config gives ("aes": {"key"}, 16, 24 or 32 characters); without it each call
 * throws.
 */
public class AesCbcUtils {
    public static String encrypt(String content) throws Exception {
        // AES works on 16-byte blocks, and CBC needs an IV of that size.
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        byte[] text = cipher(Cipher.ENCRYPT_MODE, iv).doFinal(content.getBytes(StandardCharsets.UTF_8));
        // copyOf widens the array with zeros, then the cipher text is copied in after the IV, e.g.
        // a 5-byte text pads to 16 cipher bytes, giving 32 bytes and 44 Base64 characters.
        byte[] message = Arrays.copyOf(iv, iv.length + text.length);
        System.arraycopy(text, 0, message, iv.length, text.length);
        return Base64.encodeToString(message, Base64.NO_WRAP);
    }

    public static String decrypt(String content) throws Exception {
        byte[] message = Base64.decode(content, Base64.NO_WRAP);
        // A message shorter than 16 bytes gives a negative length and doFinal throws; a wrong key
        // or changed bytes usually fail the padding check and throw as well.
        return new String(cipher(Cipher.DECRYPT_MODE, Arrays.copyOf(message, 16)).doFinal(message, 16, message.length - 16), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, byte[] iv) throws Exception {
        ICoreInternalService core = ModuleManager.INSTANCE.getService(ICoreInternalService.class);
        JSONObject aes = core == null ? null : core.getSdkConfig().rawConfig.optJSONObject("aes");
        if (aes == null) {
            throw new IllegalStateException("no AES key in the config");
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The key's UTF-8 byte length picks AES-128, -192 or -256; any other length makes init
        // throw. A missing "key" makes getString throw JSONException.
        cipher.init(mode, new SecretKeySpec(aes.getString("key").getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv));
        return cipher;
    }
}
