/*
 * Receives the result intent of the open SDK's authorization flow. onCreate passes the launching
 * intent to the SDK, which calls back onResp or onErrorIntent, and the activity finishes in both.
 * Authorization results go to one static listener that other code sets and clears; a result
 * arriving with no listener registered is dropped.
 */
package com.bytedance.ttgame.module.rn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

public class DouYinEntryActivity extends Activity implements IApiEventHandler {
    public interface AuthCodeListener {
        void onSuccess(Authorization.Response response);
        void onFail(Authorization.Response response);
    }
    /**
     * Static and shared across instances, with one slot, so registering a listener replaces the
     * previous one.
     */
    static AuthCodeListener mAuthCodeListener;
    //open sdk关键接口，负责第三方应用与抖音客户端的OpenApi交互
    DouYinOpenApi douYinOpenApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        douYinOpenApi = DouYinOpenApiFactory.create(this);

        douYinOpenApi.handleIntent(getIntent(), this);
    }


    public static void registerAuthCodeListener(AuthCodeListener listener){
        mAuthCodeListener = listener;
    }

    public static void unRegisterAuthCodeListener(){
        mAuthCodeListener = null;
    }
    //回调数据的完整处理工作放在该接口中
    @Override
    public void onResp(BaseResp baseResp) {
        // 类型 2 为授权回调
        if (baseResp.getType() == 2) {
            // The cast relies on the type check above to identify an authorization response.
            Authorization.Response authResp = (Authorization.Response) baseResp;
            if (authResp.isSuccess()) {
                if(mAuthCodeListener != null){
                    mAuthCodeListener.onSuccess(authResp);
                }
            } else {
                if(mAuthCodeListener != null){
                    mAuthCodeListener.onFail(authResp);
                }
            }
        }
        // 请保证finish调用的时效性，在授权和分享回调的时候需要在完成业务逻辑后finish该activity。
        finish();
    }

    /**
     * Called when the SDK cannot handle the intent; shows a long toast and closes without
     * notifying the listener.
     */
    @Override
    public void onErrorIntent(Intent intent) {
        Toast.makeText(this, "intent出错啦", Toast.LENGTH_LONG).show();
        finish();
    }

    // Impl IApiEventHandler
    @Override
    public void onReq(BaseReq baseReq) {
    }
}
