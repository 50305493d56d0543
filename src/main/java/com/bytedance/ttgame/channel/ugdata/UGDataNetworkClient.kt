/*
 * Implements g by sending GET and POST requests through NetworkClient's default instance, and one
 * header-carrying POST through a Retrofit instance that ModuleManager's services create. Every
 * method returns the response body as a String, and any exception from the underlying client
 * reaches the caller.
 */
package com.bytedance.ttgame.channel.ugdata

import com.bytedance.common.utility.NetworkClient
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.net.IRetrofitService
import com.bytedance.ttgame.main.internal.net.TTHttpApi
import com.bytedance.usergrowth.data.common.intf.g
import org.json.JSONObject

internal class UGDataNetworkClient : g {

    @Throws(Exception::class)
    override fun a(mode: Long, url: String?, addCommonParams: Boolean, header: MutableMap<String, String>?): String? {
        // ReqContext is how the addCommonParams flag reaches the GET, because get takes no
        // separate flag for it.
        val reqContext = NetworkClient.ReqContext()
        reqContext.addCommonParams = addCommonParams

        return NetworkClient.getDefault().get(url, header, reqContext)
    }

    override fun a(
        url: String?,
        body: ByteArray?,
        addCommonParams: Boolean,
        enCodeBody: Boolean,
        contentType: String?
    ): String? {
        return NetworkClient.getDefault().post(url, body, enCodeBody, contentType, addCommonParams)
    }

    override fun a(
        url: String?,
        body: ByteArray?,
        header: MutableMap<String, String>?,
        addCommonParams: Boolean,
        enCodeBody: Boolean,
        contentType: String?
    ): String {
        val result: String = NetworkClient.getDefault().post(url, body, enCodeBody, contentType, addCommonParams)
        return result
    }

    override fun a(url: String?, header: Map<String, String>?, addCommonParams: Boolean): String? {
        // The body is always the empty JSON object "{}" as bytes, whatever the caller wants to
        // send.
        val reqBody = JSONObject().toString()
        val body = reqBody.toByteArray()
        // Both getService calls use !!, so a service that is not registered throws
        // NullPointerException here.
        val retrofit = ModuleManager.getService(IRetrofitService::class.java)!!.createNewRetrofit(url)
        return ModuleManager.getService(TTHttpApi::class.java)!!.doPost(
            retrofit, url, header, TTHttpApi.TTHttpBody(null, body), addCommonParams
        )
    }
}
