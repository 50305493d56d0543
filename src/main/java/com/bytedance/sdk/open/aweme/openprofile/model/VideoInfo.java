/*
 * Holds one video. The constructor keeps the caller's list rather than a copy, so later changes to
 * it show through getVideoUrlList, and the default empty list is always replaced.
 */
package com.bytedance.sdk.open.aweme.openprofile.model;

import java.util.ArrayList;
import java.util.List;

/** One video of a profile: its id and the URLs it can be played from, best first. */
public class VideoInfo {
    private String videoId;
    private List<String> videoUrlList = new ArrayList<>();

    public VideoInfo(String videoId, List<String> videoUrlList) {
        this.videoId = videoId;
        this.videoUrlList = videoUrlList;
    }

    public String getVideoId() {
        return videoId;
    }

    public List<String> getVideoUrlList() {
        return videoUrlList;
    }
}
