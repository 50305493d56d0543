// Stand-in for the Douyin anchor SDK (not served): hears the anchor content made for a share.
package com.bytedance.game.share.video.sdk.anchor;

public interface AnchorCallBack {
    void onDone(int errCode, String data);
}
