// Stand-in for the SDK's native payload encryptor, which can't be had here: a reversible XOR
// stream over a fixed stand-in key, so the stub server (ClsRoutes) can undo it with decrypt.
package com.bytedance.frameworks.encryptor;

import java.nio.charset.StandardCharsets;

public class EncryptorUtil {
    private static final byte[] KEY = "gsdk-encryptor-stand-in".getBytes(StandardCharsets.UTF_8);

    /** Encrypts the first length bytes of data; null when there is nothing to encrypt. */
    public static byte[] encrypt(byte[] data, int length) {
        if (data == null || length <= 0 || length > data.length) {
            return null;
        }
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            out[i] = (byte) (data[i] ^ KEY[i % KEY.length] ^ i);
        }
        return out;
    }

    /** The stub server's inverse of encrypt. */
    public static byte[] decrypt(byte[] data) {
        return encrypt(data, data.length);
    }
}
