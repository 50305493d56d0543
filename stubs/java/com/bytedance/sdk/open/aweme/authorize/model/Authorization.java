// Stand-in for the Douyin open SDK (not served): sign-in with Douyin: the scopes asked for, and the auth code granted.
package com.bytedance.sdk.open.aweme.authorize.model;

import android.os.Bundle;

import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;

public class Authorization {
    public static final int TYPE = 2;

    public static class Request extends BaseReq {
        public String scope;

        @Override
        public int getType() {
            return TYPE;
        }
    }

    public static class Response extends BaseResp {
        public String authCode;
        public String state;
        public String grantedPermissions;

        @Override
        public int getType() {
            return TYPE;
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString("_aweme_auth_code", authCode);
            bundle.putString("_aweme_auth_state", state);
            bundle.putString("_aweme_auth_granted", grantedPermissions);
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            authCode = bundle.getString("_aweme_auth_code");
            state = bundle.getString("_aweme_auth_state");
            grantedPermissions = bundle.getString("_aweme_auth_granted");
        }
    }
}
