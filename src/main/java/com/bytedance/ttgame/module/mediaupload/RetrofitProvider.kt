/*
 * Builds a new IRetrofit on each call. It uses a fixed host when MediaUploadService.mIsBoe is set
 * and the channel's server URL otherwise. Because it is a () -> IRetrofit, it can serve directly
 * as a factory function.
 */
package com.bytedance.ttgame.module.mediaupload

import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.net.IRetrofit
import com.bytedance.ttgame.main.internal.net.IRetrofitService
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants

internal object RetrofitProvider : () -> IRetrofit {

    fun getRetrofit(): IRetrofit {
        val baseHost =
            if (MediaUploadService.mIsBoe) "https://media-upload.example/" else ChannelConstants.GSDK_SERVER_URL
        val service = ModuleManager.getService(IRetrofitService::class.java)!!
        return service.createNewRetrofit(baseHost)
    }

    override fun invoke(): IRetrofit {
        return getRetrofit()
    }
}
