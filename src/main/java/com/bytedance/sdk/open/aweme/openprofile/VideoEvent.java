/*
 * Null extras become an empty Bundle, so getExtras never returns null and plugins can read it
 * without checks.
 */
package com.bytedance.sdk.open.aweme.openprofile;

import android.os.Bundle;

/** One event on a VideoPlayer's bus: its type (VideoPlayer.EVENT_* or CMD_*) and extras. */
public class VideoEvent {
    private final int type;
    private final Bundle extras;

    public VideoEvent(int type, Bundle extras) {
        this.type = type;
        this.extras = extras != null ? extras : new Bundle();
    }

    public int getType() {
        return type;
    }

    public Bundle getExtras() {
        return extras;
    }
}
