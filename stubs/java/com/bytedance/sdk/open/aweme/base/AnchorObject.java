// Stand-in for the Douyin open SDK (not served): the anchor (a link to the game) shown on a shared video.
package com.bytedance.sdk.open.aweme.base;

public class AnchorObject {
    private int anchorBusinessType;
    private String anchorTitle;
    private String anchorIconUrl;
    private String anchorContent;

    public void setAnchorBusinessType(int anchorBusinessType) {
        this.anchorBusinessType = anchorBusinessType;
    }

    public void setAnchorTitle(String anchorTitle) {
        this.anchorTitle = anchorTitle;
    }

    public void setAnchorIconUrl(String anchorIconUrl) {
        this.anchorIconUrl = anchorIconUrl;
    }

    public void setAnchorContent(String anchorContent) {
        this.anchorContent = anchorContent;
    }
}
