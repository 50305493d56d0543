/*
 * Plain fields the caller fills before playVideo, which falls back to FLOAT_WINDOW for a null
 * playMode and returns false if these yield no current video URL.
 */
package com.bytedance.sdk.open.aweme.openprofile.openmodel;

import android.content.pm.ActivityInfo;

import com.bytedance.sdk.open.aweme.openprofile.api.OpenProfileApi;
import com.bytedance.sdk.open.aweme.openprofile.model.VideoInfo;

import java.util.ArrayList;

/** What the game asks playVideo to play: the list, where to start, and how to show it. */
public class GamePlayVideoModel {
    public ArrayList<VideoInfo> videoList = new ArrayList<>();
    /**
     * Position in videoList of the first video to play; 0 by default.
     */
    public int videoIndex;
    public OpenProfileApi.PlayMode playMode = OpenProfileApi.PlayMode.FLOAT_WINDOW;
    /** The ActivityInfo.SCREEN_ORIENTATION_* value asked for in full screen. */
    public int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
}
