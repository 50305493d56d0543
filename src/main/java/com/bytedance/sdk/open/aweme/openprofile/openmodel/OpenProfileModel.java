/*
 * Filled field by field from the server's data object; missing fields become empty strings or
 * false, and the videos keep the server's order.
 */
package com.bytedance.sdk.open.aweme.openprofile.openmodel;

import com.bytedance.sdk.open.aweme.openprofile.model.VideoInfo;

import java.util.ArrayList;

/** The card data of one open platform user, as the server answers it. */
public class OpenProfileModel {
    public String openId;
    public String nickname;
    /** Whether the host user follows this user. */
    public boolean followed;
    /** The display mode the user chose for the card. */
    public String showMode;
    public ArrayList<VideoInfo> videoList = new ArrayList<>();
}
