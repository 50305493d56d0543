// Stand-in for the Douyin open SDK's image-loading service (not served); the host hands one in,
// the card here loads no remote image.
package com.bytedance.sdk.open.aweme.core;

public interface OpenImageService {
}
