// Stand-in for the Douyin open SDK (not served): a kind of shared media: its files (paths or content URIs).
package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;

public interface IMediaObject {
    ArrayList<String> paths();
}
