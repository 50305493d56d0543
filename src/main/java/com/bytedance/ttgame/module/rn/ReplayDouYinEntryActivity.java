/*
 * Activity that receives results coming back from the Douyin open SDK and passes share results to
 * a ShareListener held in a static field. onCreate builds a DouYinOpenApi and lets it parse the
 * launching intent, which leads to onResp, or to onErrorIntent when the intent cannot be handled.
 * The listener has to be registered before the share starts, because this activity only reads the
 * static field and never receives a listener itself.
 */
package com.bytedance.ttgame.module.rn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ReplayDouYinEntryActivity extends Activity implements IApiEventHandler {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Static, so one listener is shared by every instance of this activity; registering a new
     * listener replaces the old one.
     */
    static ShareListener mShareListener;
    DouYinOpenApi douYinOpenApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "32e4ea8f88d6eff976a70d9c5d88455e") != null) {
            return;
        }
        super.onCreate(savedInstanceState);
        douYinOpenApi = DouYinOpenApiFactory.create(this);
        // handleIntent dispatches back into this activity's onReq, onResp or onErrorIntent, so
        // every result path runs from inside onCreate.
        douYinOpenApi.handleIntent(getIntent(), this);

    }


    public static void registerSharePicturesListener(ShareListener listener) {
        mShareListener = listener;
    }

    public static void unRegisterSharePicListener() {
        mShareListener = null;
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        if (PatchProxy.proxy(new Object[]{resp}, this, changeQuickRedirect, false, "a9b21940a6b9307bde2e51fcff6a8981") != null) {
            return;
        }
        // Responses of type 4 are cast directly to Share.Response; the listener is cleared
        // afterwards, so a later share needs a fresh registration.
        if (resp.getType() == 4) {
            Share.Response shareResp = (Share.Response) resp;
            if (mShareListener != null) {
                mShareListener.onSuccess(shareResp);
            }
            unRegisterSharePicListener();
            finish();
        } else {
            // Any other type gets a new Share.Response that carries only the errorCode and
            // errorMsg; in this branch the listener stays registered.
            Share.Response shareResp = new Share.Response();
            shareResp.errorCode = resp.errorCode;
            shareResp.errorMsg = resp.errorMsg;
            if (mShareListener != null) {
                mShareListener.onSuccess(shareResp);
                finish();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onErrorIntent(Intent intent) {
        if (PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, "bab56782f8983e0f95115b25f5fdf69e") != null) {
            return;
        }
        // The error is shown as a long toast, and the activity then finishes without notifying the
        // listener.
        Toast.makeText(this, "Intent出错", Toast.LENGTH_LONG).show();
        finish();
    }

    public interface ShareListener {
        void onSuccess(Share.Response response);

        void onFail(Share.Response response);
    }
}
