// Stand-in for the Douyin open SDK (not served): the open SDK's image service over Fresco.
package com.bytedance.sdk.open.aweme.adapter.image.fresco;

import com.bytedance.sdk.open.aweme.core.OpenImageService;

public class FrescoOpenServiceImageImpl implements OpenImageService {
}
