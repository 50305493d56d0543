// Stand-in for the Douyin open SDK (not served): the open SDK's network service over OkHttp.
package com.bytedance.sdk.open.aweme.adapter.okhttp;

import com.bytedance.sdk.open.aweme.core.OpenNetworkService;

public class OpenNetworkOkHttpServiceImpl implements OpenNetworkService {
}
