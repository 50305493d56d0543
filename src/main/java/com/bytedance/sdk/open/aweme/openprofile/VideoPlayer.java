/*
 * The constructor builds a gesture view holding a VideoView and wires its prepared, completion and
 * error callbacks. start attaches the gesture view to the activity's content, announces
 * EVENT_CREATED, applies the model's play mode and loads the current URL. Playing and full-screen
 * state live in the model's PlayerState, and each change is reported both as a bus event and to
 * the model's VideoStateListener, or to a do-nothing listener when none is set. close undoes all
 * of this, then tells the owner.
 */
package com.bytedance.sdk.open.aweme.openprofile;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.bytedance.sdk.open.aweme.openprofile.api.OpenProfileApi;
import com.bytedance.sdk.open.aweme.openprofile.api.VideoStateListener;
import com.bytedance.sdk.open.aweme.openprofile.videoview.ui.VideoGestureSupportViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the videos of a ProfileVideoPlayer in the host activity through Android's VideoView: in
 * full screen, or in a float window that carries the FloatToolBarPlugin. Every event and command
 * goes through sendEvent: the plugins see it first (highest priority first) and may stop it, then
 * the player acts on the commands.
 */
public class VideoPlayer {
    /** The video is prepared and about to start: a float toolbar shows its play button. */
    public static final int EVENT_DEFERRED_SHOW = 102;
    public static final int EVENT_PLAYING = 103;
    public static final int EVENT_PAUSED = 104;
    /** The player's views exist: plugins lay their own over the gesture view. */
    public static final int EVENT_CREATED = 200;
    /** Full screen entered or left; the extra "fullscreen" tells which. */
    public static final int EVENT_SCREEN_CHANGED = 202;
    /**
     * Only the four CMD_ values are acted on in sendEvent; EVENT_ values pass through the plugins
     * and end there.
     */
    public static final int CMD_TOGGLE_FULL_SCREEN = 1003;
    public static final int CMD_CLOSE = 1008;
    public static final int CMD_PLAY = 2007;
    public static final int CMD_PAUSE = 2008;

    /** Told when the player has closed, so its owner can let it go. */
    public interface OnCloseListener {
        void onClose(VideoPlayer player);
    }

    private final Activity activity;
    private final ProfileVideoPlayer model;
    private final OnCloseListener onClose;
    private final VideoGestureSupportViewGroup gestureView;
    private final VideoView videoView;
    private final List<VideoPlugin> plugins = new ArrayList<>();
    /**
     * Holds the orientation the activity requested before full screen, restored on leaving full
     * screen or on close; it is written only on a switch from float to full screen.
     */
    private int orientationBefore;

    public VideoPlayer(Activity activity, ProfileVideoPlayer model, OnCloseListener onClose) {
        this.activity = activity;
        this.model = model;
        this.onClose = onClose;
        gestureView = new VideoGestureSupportViewGroup(activity);
        videoView = new VideoView(activity);
        gestureView.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // A prepared video starts at once, so every load leads to play and its EVENT_PLAYING.
        videoView.setOnPreparedListener(mp -> play());
        videoView.setOnCompletionListener(mp -> onCompletion());
        videoView.setOnErrorListener((mp, what, extra) -> {
            listener().onError(idText(), what, extra);
            // Returning true marks the error handled, so VideoView neither shows its own error
            // dialog nor calls the completion listener.
            return true;
        });
    }

    public Context getContext() {
        return activity;
    }

    public VideoGestureSupportViewGroup getGestureView() {
        return gestureView;
    }

    public ProfileVideoPlayer getModel() {
        return model;
    }

    public void registerPlugin(VideoPlugin plugin) {
        int at = 0;
        // This is an insertion by priority, highest first, with equal priorities kept in arrival
        // order. Example: [5, 3] plus a new 3 gives [5, 3, 3]; plus a new 4 it gives [5, 4, 3].
        while (at < plugins.size() && plugins.get(at).getPriority() >= plugin.getPriority()) {
            at++;
        }
        plugins.add(at, plugin);
        // onRegister runs after the plugin is in the list, so events it sends from there already
        // reach it.
        plugin.onRegister(this);
    }

    /** Adds the player to the host activity in its play mode and starts the current video. */
    public void start() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Call start only once: adding gestureView while it already has a parent throws.
        content.addView(gestureView);
        // EVENT_CREATED goes out before the first setFullScreen, so plugins have added their views
        // by the time the first EVENT_SCREEN_CHANGED arrives.
        sendEvent(EVENT_CREATED);
        // With a new PlayerState, this call always sends EVENT_SCREEN_CHANGED but notifies the
        // listener only when full screen is chosen.
        setFullScreen(model.getPlayMode() == OpenProfileApi.PlayMode.FULLSCREEN);
        load();
    }

    public void sendEvent(int type) {
        sendEvent(type, null);
    }

    public void sendEvent(int type, Bundle extras) {
        VideoEvent event = new VideoEvent(type, extras);
        // Dispatch runs over a copy so a plugin may register or unregister during it; the first
        // plugin returning true ends the event, and the switch below is skipped too.
        for (VideoPlugin plugin : new ArrayList<>(plugins)) {
            if (plugin.onInterceptEvent(event)) {
                return;
            }
        }
        switch (type) {
            case CMD_PLAY:
                play();
                break;
            case CMD_PAUSE:
                pause();
                break;
            case CMD_TOGGLE_FULL_SCREEN:
                // The toggle flips whatever setFullScreen last stored in the model.
                setFullScreen(!model.getPlayerState().getFullScreen());
                break;
            case CMD_CLOSE:
                close();
                break;
            default:
                break;
        }
    }

    public void play() {
        videoView.start();
        // The flag is set before EVENT_PLAYING so plugins reading PlayerState during the event see
        // the new state.
        model.getPlayerState().setPlaying(true);
        sendEvent(EVENT_PLAYING);
        listener().onPlay(idText());
    }

    public void pause() {
        videoView.pause();
        model.getPlayerState().setPlaying(false);
        sendEvent(EVENT_PAUSED);
        listener().onPause(idText());
    }

    /** Full screen fills the activity and allows brightness and volume swipes; else a float window. */
    public void setFullScreen(boolean fullScreen) {
        FrameLayout.LayoutParams params;
        if (fullScreen) {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            gestureView.setTranslationX(0);
            gestureView.setTranslationY(0);
            // Only a float-to-full switch saves the orientation, so a repeated full-screen call
            // does not overwrite it with the full-screen one.
            if (!model.getPlayerState().getFullScreen()) {
                orientationBefore = activity.getRequestedOrientation();
            }
            activity.setRequestedOrientation(model.getScreenOrientation());
        } else {
            // The float window is half the display width at 16:9, anchored bottom-right. Example:
            // 1080 px gives 540 x 303, since 540 * 9 / 16 = 303.75 and integer division cuts it to
            // 303.
            int width = activity.getResources().getDisplayMetrics().widthPixels / 2;
            params = new FrameLayout.LayoutParams(width, width * 9 / 16, Gravity.END | Gravity.BOTTOM);
            // Orientation is restored only when leaving full screen, so a first call in float mode
            // leaves it alone.
            if (model.getPlayerState().getFullScreen()) {
                activity.setRequestedOrientation(orientationBefore);
            }
        }
        gestureView.setLayoutParams(params);
        gestureView.setGestureEnabled(fullScreen);
        // changed is read before the flag is written, so the event goes out on every call while
        // the listener hears only real changes.
        boolean changed = model.getPlayerState().getFullScreen() != fullScreen;
        model.getPlayerState().setFullScreen(fullScreen);
        Bundle extras = new Bundle();
        extras.putBoolean("fullscreen", fullScreen);
        sendEvent(EVENT_SCREEN_CHANGED, extras);
        if (changed) {
            listener().onFullScreenChanged(idText(), fullScreen);
        }
    }

    public void close() {
        videoView.stopPlayback();
        // Orientation is put back only when closing from full screen, since float mode has already
        // restored it.
        if (model.getPlayerState().getFullScreen()) {
            activity.setRequestedOrientation(orientationBefore);
        }
        model.getPlayerState().setPlaying(false);
        // Removal is skipped when the view has no parent, for example on a second close.
        if (gestureView.getParent() instanceof ViewGroup) {
            ((ViewGroup) gestureView.getParent()).removeView(gestureView);
        }
        // Each plugin is told before the list is cleared, and iterating a copy lets onUnregister
        // change the list.
        for (VideoPlugin plugin : new ArrayList<>(plugins)) {
            plugin.onUnregister(this);
        }
        plugins.clear();
        listener().onClose(idText());
        // The owner hears last, after the plugins and the listener, so it may drop its reference
        // to this player.
        onClose.onClose(this);
    }

    private void load() {
        String url = model.currentVideoUrl();
        // A missing URL reports MEDIA_ERROR_UNKNOWN with extra 0 and leaves the player idle, with
        // no EVENT_DEFERRED_SHOW.
        if (url == null) {
            listener().onError(idText(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        }
        // The event goes out before the URI is set, so plugins react before preparation begins;
        // the prepared listener then calls play.
        sendEvent(EVENT_DEFERRED_SHOW);
        videoView.setVideoURI(Uri.parse(url));
    }

    /** Goes on to the next video of the list; after the last one the player stays paused. */
    private void onCompletion() {
        model.getPlayerState().setPlaying(false);
        // Example: with 3 videos at index 1, completion moves to index 2 and loads it; at index 2,
        // 2 + 1 is not below 3, so EVENT_PAUSED is sent and the listener hears onComplete.
        if (model.getVideoIndex() + 1 < model.getVideoCount()) {
            model.setVideoIndex(model.getVideoIndex() + 1);
            load();
        } else {
            sendEvent(EVENT_PAUSED);
            listener().onComplete(idText());
        }
    }

    private String idText() {
        return String.valueOf(model.getId());
    }

    private VideoStateListener listener() {
        VideoStateListener listener = model.getListener();
        // NO_LISTENER spares every call site a null check, and a listener set on the model later
        // is used from the next call on.
        return listener != null ? listener : NO_LISTENER;
    }

    private static final VideoStateListener NO_LISTENER = new VideoStateListener() {
        @Override public void onPlay(String id) { }
        @Override public void onPause(String id) { }
        @Override public void onFullScreenChanged(String id, boolean fullScreen) { }
        @Override public void onComplete(String id) { }
        @Override public void onClose(String id) { }
        @Override public void onError(String id, int what, int extra) { }
    };
}
