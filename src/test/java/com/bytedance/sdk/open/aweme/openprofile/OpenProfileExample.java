/*
 * Replays a scripted session of profile-card and video calls against a local StubServer, printing
 * each call, its return value, every callback and the resulting screen. The script file, taken
 * from the calls property or the default path, holds users to seed into the server and steps to
 * run in order. The server URL property is set before the SDK starts so that its requests go to
 * the server. Each step is dispatched by call, then the main looper is drained for waitMs before
 * printScreen describes the content container. lastId links the video steps: onPlay records the id
 * that closeVideo falls back to.
 */
package com.bytedance.sdk.open.aweme.openprofile;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.bytedance.sdk.open.aweme.openprofile.api.OpenProfileApi;
import com.bytedance.sdk.open.aweme.openprofile.api.ProfileCallback;
import com.bytedance.sdk.open.aweme.openprofile.api.ShowCardCallback;
import com.bytedance.sdk.open.aweme.openprofile.api.VideoStateListener;
import com.bytedance.sdk.open.aweme.openprofile.model.VideoInfo;
import com.bytedance.sdk.open.aweme.openprofile.openmodel.GamePlayVideoModel;
import com.bytedance.sdk.open.aweme.openprofile.openmodel.OpenProfileModel;
import com.bytedance.sdk.open.aweme.openprofile.openmodel.RequestModel;
import com.bytedance.sdk.open.aweme.openprofile.videoview.ui.VideoGestureSupportViewGroup;
import com.bytedance.ttgame.rocketapi.RocketCn;
import com.bytedance.ttgame.stubserver.StubServer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

/**
 * The game's part for the profile card, which has no bridge calls: starts the SDK against the stub
 * server with the open platform users of a JSON file (-Dcalls=examples/openprofile.json), makes
 * its OpenProfileApi calls ("api" and its arguments) and prints every answer and what is on screen.
 * A video's "prepared" step stands for the device having loaded it.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenProfileExample {
    /**
     * Id from the most recent onPlay, which closeVideo uses when a step gives no id; it stays null
     * until a video plays.
     */
    private String lastId;

    @Test
    public void play() throws Exception {
        // An empty or absent calls property falls back to the default script.
        String path = System.getProperty("calls", "");
        JSONObject file = new JSONObject(new String(Files.readAllBytes(
                Paths.get(path.isEmpty() ? "examples/openprofile.json" : path)), StandardCharsets.UTF_8));
        StubServer server = StubServer.start();
        System.setProperty("gsdk.server_url", server.url());
        try {
            JSONObject users = file.getJSONObject("users");
            // Copies every user from the file into the server's profile data under the file's own
            // keys, before the SDK starts.
            for (java.util.Iterator<String> ids = users.keys(); ids.hasNext(); ) {
                String id = ids.next();
                server.openProfile.users.put(id, users.get(id));
            }
            // The activity is built only after the server holds its users, and init sees the
            // server_url property set above.
            UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
            RocketCn.getInstance().init(activity);
            JSONArray steps = file.getJSONArray("steps");
            for (int i = 0; i < steps.length(); i++) {
                JSONObject step = steps.getJSONObject(i);
                // Each step is printed as sent, followed by the value the API returned directly;
                // callback answers print on their own as they arrive.
                System.out.println("game -> " + step);
                System.out.println("returned: " + call(activity, step));
                // waitMs defaults to 300. The loop drains the main looper every 10 ms until that
                // much real time has passed, so delayed UI work and callbacks from background
                // requests get to run. At least one round runs even when waitMs is 0.
                long until = System.currentTimeMillis() + step.optLong("waitMs", 300);
                do {
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(10);
                } while (System.currentTimeMillis() < until);
                printScreen(activity.findViewById(android.R.id.content));
            }
        } finally {
            // The property is cleared and the server stopped even when a step throws, so later
            // runs in the JVM don't point at a stopped server.
            System.clearProperty("gsdk.server_url");
            server.stop();
        }
    }

    private Object call(UnityPlayerActivity activity, JSONObject step) throws Exception {
        // Every step builds a full request from its optional fields, and absent keys get
        // optString's default. The card callback prints whether showing the card worked.
        RequestModel request = new RequestModel.Builder().setHostOpenId(step.optString("hostOpenId"))
                .setHostAccessToken(step.optString("hostAccessToken")).setShowOpenId(step.optString("showOpenId"))
                .setShowCardCallback(new ShowCardCallback() {
                    @Override
                    public void onSuccess() {
                        System.out.println("game <- card onSuccess");
                    }

                    @Override
                    public void onFail(RequestModel requestModel, int error, String buffer) {
                        System.out.println("game <- card onFail " + error + " " + buffer);
                    }
                }).build();
        // show, hide, playVideo and closeVideo return a value that play prints; the callback-based
        // calls return null and answer through print().
        switch (step.getString("api")) {
            case "showDouYinCard":
                return OpenProfileApi.showDouYinCard(activity, request);
            case "hideDouYinCard":
                return OpenProfileApi.hideDouYinCard(activity, request);
            case "fetchDouYinCardModel":
                OpenProfileApi.fetchDouYinCardModel(activity, request, print());
                return null;
            case "followUser":
                OpenProfileApi.followUser(activity, request, print());
                return null;
            case "switchCardShowMode":
                OpenProfileApi.switchCardShowMode(activity, request, step.optString("showMode"), print());
                return null;
            case "setIsBoe":
                // setIsBoe needs no request, but it fails the whole run if isBoe is absent,
                // because getBoolean throws.
                OpenProfileApi.setIsBoe(step.getBoolean("isBoe"));
                return null;
            case "playVideo":
                GamePlayVideoModel model = new GamePlayVideoModel();
                JSONArray urls = step.getJSONArray("urls");
                for (int i = 0; i < urls.length(); i++) {
                    // Each URL becomes one VideoInfo whose id is "v" plus its index and whose URL
                    // list has one element.
                    model.videoList.add(new VideoInfo("v" + i, java.util.List.of(urls.getString(i))));
                }
                // playMode must name a PlayMode constant and is FLOAT_WINDOW when absent; any
                // other name throws from valueOf.
                model.playMode = OpenProfileApi.PlayMode.valueOf(step.optString("playMode", "FLOAT_WINDOW"));
                return OpenProfileApi.playVideo(activity, request, model, listener());
            case "prepared":
                // Treats the player's first child as its VideoView and fires the prepared listener
                // registered on it; with no player on screen, this throws.
                VideoView video = (VideoView) player(activity.findViewById(android.R.id.content)).getChildAt(0);
                shadowOf(video).getOnPreparedListener().onPrepared(null);
                return null;
            case "controlVideo":
                // cmd must name a VideoCmd constant, or valueOf throws.
                OpenProfileApi.controlVideo(step.optString("showOpenId"), OpenProfileApi.VideoCmd.valueOf(step.getString("cmd")));
                return null;
            case "closeVideo":
                // Without an id, the step closes the video last reported by onPlay.
                return OpenProfileApi.closeVideo(step.optString("id", lastId), step.optString("showOpenId"));
            default:
                return "unknown api";
        }
    }

    /**
     * Scans only the direct children of the content view and returns the first player, or null if
     * there is none.
     */
    private static VideoGestureSupportViewGroup player(ViewGroup content) {
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof VideoGestureSupportViewGroup) {
                return (VideoGestureSupportViewGroup) content.getChildAt(i);
            }
        }
        return null;
    }

    private static void printScreen(ViewGroup content) {
        ArrayList<String> shown = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            // A player is described by its size, whether its VideoView is playing, and whether the
            // floating toolbar is visible.
            if (child instanceof VideoGestureSupportViewGroup) {
                View bar = child.findViewById(R.id.float_video_tool_bar_layout);
                shown.add("video " + child.getWidth() + "x" + child.getHeight()
                        + (((VideoView) ((ViewGroup) child).getChildAt(0)).isPlaying() ? " playing" : " not playing")
                        + (bar.getVisibility() == View.VISIBLE ? ", toolbar shown" : ", toolbar hidden"));
            } else if (child.getTag() != null) {
                // Any other child counts only if it has a tag. It is read as a profile card: the
                // tag, then the nickname, show mode and follow text.
                shown.add(child.getTag() + " [" + ((TextView) child.findViewById(R.id.open_profile_card_nickname)).getText()
                        + " | mode " + ((TextView) child.findViewById(R.id.open_profile_card_show_mode)).getText()
                        + " | " + ((TextView) child.findViewById(R.id.open_profile_card_follow)).getText() + "]");
            }
        }
        System.out.println("screen: " + shown);
    }

    /**
     * One generic printer serves every callback-based call. OpenProfileModel answers are
     * summarised field by field; others are printed with toString.
     */
    private static <T> ProfileCallback<T> print() {
        return new ProfileCallback<T>() {
            @Override
            public void onSuccess(T result) {
                if (result instanceof OpenProfileModel) {
                    OpenProfileModel model = (OpenProfileModel) result;
                    System.out.println("game <- onSuccess " + model.openId + " " + model.nickname + " followed="
                            + model.followed + " mode=" + model.showMode + " videos=" + model.videoList.size());
                } else {
                    System.out.println("game <- onSuccess " + result);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                System.out.println("game <- onFail " + errorCode + " " + errorMsg);
            }
        };
    }

    private VideoStateListener listener() {
        return new VideoStateListener() {
            // onPlay is the only listener method that changes state; it records the id for
            // closeVideo.
            @Override public void onPlay(String id) { lastId = id; System.out.println("game <- video " + id + " onPlay"); }
            @Override public void onPause(String id) { System.out.println("game <- video " + id + " onPause"); }
            @Override public void onFullScreenChanged(String id, boolean fullScreen) { System.out.println("game <- video " + id + " fullScreen=" + fullScreen); }
            @Override public void onComplete(String id) { System.out.println("game <- video " + id + " onComplete"); }
            @Override public void onClose(String id) { System.out.println("game <- video " + id + " onClose"); }
            @Override public void onError(String id, int what, int extra) { System.out.println("game <- video " + id + " onError " + what); }
        };
    }
}
