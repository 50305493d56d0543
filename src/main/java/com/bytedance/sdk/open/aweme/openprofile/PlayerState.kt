/*
 * VideoPlayer writes both flags, and both start false.
 */
package com.bytedance.sdk.open.aweme.openprofile

/** What a card video is doing now. */
class PlayerState {
    var playing = false
    var fullScreen = false
}
