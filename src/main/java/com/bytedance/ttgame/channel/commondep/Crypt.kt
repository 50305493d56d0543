/*
 * Provides the optional encryption for payment requests. A key from the settings decides whether
 * it is on, encrypt seals the request params, and resolveData opens an encrypted response. Both
 * derive the same AES key from the setting on every call.
 */
package com.bytedance.ttgame.channel.commondep

import android.util.Base64
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.cache.ICacheService
import com.google.gson.Gson
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/** The payment server's key, handed out by the settings; while there is none, requests go the old, plain way. */
private fun payKey(): String =
    ModuleManager.getService(ICacheService::class.java)?.optString("channel_pay_key", "") ?: ""

/** Whether the payment requests take the v3 paths with their params encrypted. */
fun isCrypt(): Boolean = payKey().isNotEmpty()

private fun cipher(mode: Int, iv: ByteArray): Cipher {
    // The AES-128 key is the first 16 bytes of the SHA-256 digest of the setting's text, so a
    // setting of any length yields a valid key.
    val key = MessageDigest.getInstance("SHA-256").digest(payKey().toByteArray()).copyOf(16)
    return Cipher.getInstance("AES/CBC/PKCS5Padding").apply { init(mode, SecretKeySpec(key, "AES"), IvParameterSpec(iv)) }
}

/** The params as JSON, AES-CBC encrypted with the pay key: Base64 of a random IV and the cipher text. */
fun encrypt(params: Map<String, String>): String {
    // A fresh random IV per call makes equal params encrypt differently. For example, the 9-byte
    // JSON {"a":"b"} pads to 16 cipher bytes, which makes 32 bytes with the IV and 44 Base64
    // characters.
    val iv = ByteArray(16).also { SecureRandom().nextBytes(it) }
    val text = cipher(Cipher.ENCRYPT_MODE, iv).doFinal(Gson().toJson(params).toByteArray())
    return Base64.encodeToString(iv + text, Base64.NO_WRAP)
}

/** A response's "data": the object itself, or, from a v3 path, the object that its encrypted text holds. */
fun resolveData(content: Map<*, *>): Map<*, *> {
    val data = content["data"]
    if (data is String) {
        val bytes = Base64.decode(data, Base64.NO_WRAP)
        // The first 16 bytes are the IV and the rest is cipher text, the same layout encrypt
        // writes.
        val text = cipher(Cipher.DECRYPT_MODE, bytes.copyOf(16)).doFinal(bytes.copyOfRange(16, bytes.size))
        return Gson().fromJson(String(text), Map::class.java)
    }
    // Any other kind of data, including none at all, fails this cast and throws.
    return data as Map<*, *>
}

/** The payment server: the code's host, unless the setting gsdk.gameapi_url points elsewhere. */
fun gameApiHost(host: String): String = System.getProperty("gsdk.gameapi_url") ?: host
