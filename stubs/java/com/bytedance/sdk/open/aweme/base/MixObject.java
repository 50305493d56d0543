// Stand-in for the Douyin open SDK (not served): shared videos and images.
package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;

public class MixObject implements IMediaObject {
    public ArrayList<String> mMediaPaths;

    @Override
    public ArrayList<String> paths() {
        return mMediaPaths;
    }
}
