/*
 * dispatchTouchEvent moves the float window before any child sees the event, so dragging works
 * even over children that consume the touch. onTouchEvent handles the full-screen swipes and sees
 * only the events no child consumed. The brightness and volume read at the down event are kept,
 * and each move sets an absolute value from them, so the change follows the finger rather than
 * adding up.
 */
package com.bytedance.sdk.open.aweme.openprofile.videoview.ui;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.bytedance.sdk.open.aweme.openprofile.BrightnessVolumeHelper;
import com.bytedance.sdk.open.aweme.openprofile.TimeFormatUtils;

/**
 * The player's frame. In full screen (gestures on) a vertical swipe on the left half sets the
 * window brightness and on the right half the music volume, by the share of the height swiped.
 * Otherwise (a float window) a finger drags the whole frame, while its children still get the
 * touch.
 */
public class VideoGestureSupportViewGroup extends FrameLayout {
    private boolean gestureEnabled;
    private float downX;
    private float downY;
    private float lastRawX;
    private float lastRawY;
    private float startBrightness;
    private float startVolume;

    public VideoGestureSupportViewGroup(Context context) {
        super(context);
    }

    public void setGestureEnabled(boolean enabled) {
        gestureEnabled = enabled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!gestureEnabled) {
            if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
                // Raw screen coordinates are used because getX is relative to this frame, which
                // moves with each translation; the delta is taken from the previous event.
                setTranslationX(getTranslationX() + ev.getRawX() - lastRawX);
                setTranslationY(getTranslationY() + ev.getRawY() - lastRawY);
            }
            lastRawX = ev.getRawX();
            lastRawY = ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A zero height would divide by zero in the share below.
        if (!gestureEnabled || getHeight() == 0) {
            return super.onTouchEvent(ev);
        }
        BrightnessVolumeHelper helper = BrightnessVolumeHelper.getInstance();
        Context context = getContext();
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            startBrightness = helper.getScreenBrightness(context);
            startVolume = helper.getVolumeRatio(context);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Example: height 1000 and a finger 250 px above its start give share 0.25, so
            // brightness 0.5 becomes 0.75; moving down gives a negative share.
            float share = (downY - ev.getY()) / getHeight();
            // The side is chosen by where the finger went down, so crossing the middle mid-swipe
            // does not switch controls.
            if (downX < getWidth() / 2f) {
                if (context instanceof Activity) {
                    helper.setWindowBrightness((Activity) context, TimeFormatUtils.clamp(startBrightness + share, 0f, 1f));
                }
            } else {
                helper.setVolume(context, startVolume + share);
            }
        }
        // Returning true from the down event keeps the rest of the gesture coming to this view.
        return true;
    }
}
