/*
 * Builds and synchronously sends the payment calls to the game API: querying an order's delivery
 * status and telling the server to deliver after payment. Each entry point picks the sandbox or
 * production host from isSandboxEnable and passes it through gameApiHost. It then uses isCrypt()
 * to choose between the v3 path, where the business params travel as one encrypt_msg value, and
 * the older path, where they go as plain query or form fields. Device id and aid come from the
 * MiscUtil helpers and are added only when non-empty. Every request runs execute() on the calling
 * thread and returns the raw Response, so callers must stay off the Android main thread and close
 * the Response.
 */
package com.bytedance.ttgame.channel.commondep

import android.content.Context
import android.net.Uri
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/**
 * 与服务器交互的http请求
 * */

const val HOST = "https://gameapi.example"

/**
 * Chosen over HOST whenever isSandboxEnable returns true; getRetrofit in MiscUtil uses the same
 * switch.
 */
const val HOST_SANDBOX = "https://gameapi-sandbox.example"

// 支付成功后通知服务器发货
const val NOTICE_SEND_PRODUCT_URL = "/gsdk/payment/notice"

/**
 * The v3 paths are used only when isCrypt() returns true, and pair with the encrypt_msg request
 * builders.
 */
const val NOTICE_SEND_PRODUCT_URL_V3 = "/gsdk/v3/payment/notice"

// 查询订单发货状态
const val QUERY_PAY_RESULT_URL = "/gsdk/payment/order/status"

const val QUERY_PAY_RESULT_URL_V3 = "/gsdk/v3/payment/order/status"

/**
 * 查询订单发货状态
 * */
@Throws(IOException::class)
fun queryOrderStatus(context: Context, params: MutableMap<String, String>): Response {
    // Sandbox and production share the same paths, so only the base host differs between them.
    val host = gameApiHost(if (isSandboxEnable(context)) HOST_SANDBOX else HOST)
    // v3 sends every param inside encrypt_msg through getSync; otherwise getSyncOld puts them in
    // the query string as they are.
    return if (isCrypt()) getSync(context, host + QUERY_PAY_RESULT_URL_V3, params) else getSyncOld(context, host + QUERY_PAY_RESULT_URL, params)
}

/*
    支付成功后通知服务器发货
*/
@Throws(IOException::class)
fun noticeSendProduct(
    context: Context, channelName: String, params: MutableMap<String, String>
): Response {
    val host = gameApiHost(if (isSandboxEnable(context)) HOST_SANDBOX else HOST)
    // oldVersion is false here, so the extra appId segment for vivo is added only on the old,
    // unencrypted path.
    return if (isCrypt()) postSync(context, getNoticeUrl(host + NOTICE_SEND_PRODUCT_URL_V3, channelName, false), params)
    else postSyncOld(context, getNoticeUrl(host + NOTICE_SEND_PRODUCT_URL, channelName, true), params)
}

fun getNoticeUrl(url: String, channelName: String, oldVersion: Boolean): String {
    // Example: url ".../gsdk/payment/notice" with channel "vivo" and oldVersion true gives
    // ".../gsdk/payment/notice/vivo/<appId>"; any other channel gives ".../notice/<channel>".
    return if (channelName == "vivo" && oldVersion) {
        Uri.parse(url).buildUpon().appendPath(channelName).appendPath(getAppId()).build().toString()
    } else {
        Uri.parse(url).buildUpon().appendPath(channelName).build().toString()
    }
}

@Throws(IOException::class)
fun getSync(context: Context, url: String, params: MutableMap<String, String>): Response {
    // Works on a copy, so adding device_id and aid leaves the caller's map unchanged; caller keys
    // named device_id or aid are overwritten.
    val allParams = mutableMapOf<String, String>()
    allParams.putAll(params)
    //共有参数
    val urlBuilder = Uri.parse(url).buildUpon()
    val did = getDeviceId(context)
    if (did.isNotEmpty()) {
        allParams["device_id"] = did
    }
    val appId = getAppId()
    if (!appId.isNullOrEmpty()) {
        allParams["aid"] = appId
    }
    // The whole map, common fields included, becomes a single query parameter; nothing else is
    // sent in clear.
    urlBuilder.appendQueryParameter("encrypt_msg", encrypt(allParams))

    val requestBuilder = Request.Builder().url(urlBuilder.build().toString()).get()

    // execute() throws IOException on network failure, but HTTP error statuses still come back as
    // a Response.
    return OkHttpClient().newCall(requestBuilder.build()).execute()
}

@Throws(IOException::class)
fun getSyncOld(context: Context, url: String, params: Map<String, String>): Response {
    val urlBuilder = Uri.parse(url).buildUpon()
    val did = getDeviceId(context)
    if (did.isNotEmpty()) {
        urlBuilder.appendQueryParameter("device_id", did)
    }
    val appId = getAppId()
    if (!appId.isNullOrEmpty()) {
        urlBuilder.appendQueryParameter("aid", appId)
    }
    // Caller params are appended after device_id and aid, so a duplicate key yields repeated query
    // parameters rather than an override.
    for ((key, value) in params) {
        urlBuilder.appendQueryParameter(key, value)
    }
    val requestBuilder = Request.Builder().url(urlBuilder.build().toString()).get()
    return OkHttpClient().newCall(requestBuilder.build()).execute()
}

/**
 * post请求，返回执行结果
 */
@Throws(IOException::class)
fun postSync(context: Context, url: String, params: MutableMap<String, String>): Response {

    // Unlike getSync, device_id and aid stay readable in the URL here, and only the caller's
    // params are encrypted into the form body.
    val urlBuilder = Uri.parse(url).buildUpon()
    val did = getDeviceId(context)
    if (did.isNotEmpty()) {
        urlBuilder.appendQueryParameter("device_id", did)
    }
    val appId = getAppId()
    if (!appId.isNullOrEmpty()) {
        urlBuilder.appendQueryParameter("aid", appId)
    }

    val builder = FormBody.Builder()

    builder.add("encrypt_msg", encrypt(params))
    val requestBody = builder.build()
    // Added after the common fields, so the URL ends with pay_version=v3.
    urlBuilder.appendQueryParameter("pay_version", "v3")
    val request = Request.Builder()
        .url(urlBuilder.build().toString())
        .post(requestBody)
        .build()
    return OkHttpClient().newCall(request).execute()
}

@Throws(IOException::class)
fun postSyncOld(
    context: Context, url: String, params: MutableMap<String, String>
): Response {
    // Each param becomes a plain form field, while device id and aid still go in the query string.
    val builder = FormBody.Builder()
    for ((key, value) in params) {
        builder.add(key, value)
    }
    val requestBody = builder.build()

    val urlBuilder = Uri.parse(url).buildUpon()
    val did = getDeviceId(context)
    if (did.isNotEmpty()) {
        urlBuilder.appendQueryParameter("device_id", did)
    }
    val appId = getAppId()
    if (!appId.isNullOrEmpty()) {
        urlBuilder.appendQueryParameter("aid", appId)
    }
    val request = Request.Builder().url(urlBuilder.build().toString()).post(requestBody).build()
    return OkHttpClient().newCall(request).execute()
}
