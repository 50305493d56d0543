// Stand-in for the Douyin open SDK's network service (not served); the host hands one in, the
// card here reaches its server through OkHttp.
package com.bytedance.sdk.open.aweme.core;

public interface OpenNetworkService {
}
