/*
 * Exercises the open-profile API inside Robolectric against a StubServer whose openProfile tables
 * answer card, follow and show-mode requests. start() gives each test a fresh server, a Unity
 * player activity and two seeded users: "host", who holds token "t1", and "star", who has one
 * video. The callbacks built by request(), callback() and recorder() append short strings to
 * heard, so each test checks the exact order of answers. Answers arrive on the main looper, so
 * await() and awaitHeard() pump it, and the video tests drive the newest player through its
 * VideoView shadow listeners and synthetic touches.
 */
package com.bytedance.sdk.open.aweme.openprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class OpenProfileTest {
    private StubServer server;
    private UnityPlayerActivity activity;
    private ViewGroup content;
    /**
     * Every answer any callback gives, in the order it arrived; JUnit makes a new instance per
     * test, so each test starts with it empty.
     */
    private final List<String> heard = new ArrayList<>();
    /**
     * Player id last passed to onPlay; closeVideo only accepts this id, which is why the tests
     * keep it.
     */
    private String lastId;

    @Before
    public void start() throws Exception {
        server = StubServer.start();
        // Set before the activity is built and RocketCn is initialised, so that anything those
        // steps read from it already points at this test's server.
        System.setProperty("gsdk.server_url", server.url());
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        RocketCn.getInstance().init(activity);
        content = activity.findViewById(android.R.id.content);
        // The switch is static and outlives a test, so it is reset here in case a failed BOE test
        // left it on.
        OpenProfileApi.setIsBoe(false);
        // The host's access_token is what the token given to request() is checked against; "wrong"
        // makes follow and show-mode calls fail.
        server.openProfile.users.put("host", new JSONObject().put("nickname", "Host").put("access_token", "t1"));
        // The star's only video lists an empty URL before the real one, so the model keeps both
        // entries while the player has to skip the empty one.
        server.openProfile.users.put("star", new JSONObject().put("nickname", "Star")
                .put("videos", new JSONArray().put(new JSONObject().put("video_id", "v1")
                        .put("urls", new JSONArray().put("").put("http://cdn/v1.mp4")))));
    }

    @After
    public void stop() {
        server.stop();
    }

    private RequestModel request(String showOpenId, String token) {
        // Every request comes from "host" with card type 3; its ShowCardCallback records "shown"
        // on success and "fail <code>" on failure.
        return new RequestModel.Builder().setHostOpenId("host").setHostAccessToken(token).setShowOpenId(showOpenId)
                .setClientToken("ct").setCardType(3).setShowCardCallback(new ShowCardCallback() {
                    @Override
                    public void onSuccess() {
                        heard.add("shown");
                    }

                    @Override
                    public void onFail(RequestModel requestModel, int error, String buffer) {
                        heard.add("fail " + error);
                    }
                }).build();
    }

    private <T> ProfileCallback<T> callback() {
        // Records "ok <result>" or "fail <code>"; for switchCardShowMode a success reads "ok
        // true".
        return new ProfileCallback<T>() {
            @Override
            public void onSuccess(T result) {
                heard.add("ok " + result);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                heard.add("fail " + errorCode);
            }
        };
    }

    /** Runs the main looper until done holds (at most 5 s). */
    private void await(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of idle plus 10 ms sleep, about 5 s. The sleep gives the server round
        // trip time to finish, and the idle runs the callbacks it posts. On timeout it returns
        // quietly and leaves the failure to the caller's assertion.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Runs the main looper until n answers are heard. */
    private void awaitHeard(int n) throws InterruptedException {
        await(() -> heard.size() >= n);
        // Asserts the exact count, so an extra answer fails too; the message prints everything
        // heard.
        assertEquals(heard.toString(), n, heard.size());
    }

    private View card(String showOpenId) {
        // Each card is tagged with its open id, so cards for several users can sit in the content
        // view at once.
        return content.findViewWithTag("open_profile_card:" + showOpenId);
    }

    @Test
    public void showsCardFromServerAndHidesIt() throws Exception {
        // Clears earlier log lines so the AppLog check below only sees this test's events.
        ShadowLog.clear();
        assertTrue(OpenProfileApi.showDouYinCard(activity, request("star", "t1")));
        awaitHeard(1);
        assertEquals("shown", heard.get(0));
        assertEquals("Star", ((TextView) card("star").findViewById(R.id.open_profile_card_nickname)).getText().toString());
        // The show must log a dysdk_profile_card_show event whose JSON names "star" as to_open_id.
        assertTrue(ShadowLog.getLogsForTag("AppLog").stream().anyMatch(l -> l.msg.startsWith("dysdk_profile_card_show")
                && l.msg.contains("\"to_open_id\":\"star\"")));

        assertTrue(OpenProfileApi.hideDouYinCard(activity, request("star", "t1")));
        assertNull(card("star"));
        // A hide also answers through the request's ShowCardCallback: the first hide reports
        // success ("shown"), and the second finds no card, returns false and reports -1.
        assertFalse(OpenProfileApi.hideDouYinCard(activity, request("star", "t1")));
        assertEquals(List.of("shown", "shown", "fail -1"), heard);
    }

    @Test
    public void unknownUserOrNoActivityShowsNoCard() throws Exception {
        assertTrue(OpenProfileApi.showDouYinCard(activity, request("nobody", "t1")));
        awaitHeard(1);
        assertEquals("fail 2190008", heard.get(0));
        assertNull(card("nobody"));
        // The Application is no Activity, so the call returns false and reports -1 at once,
        // without the looper running; heard.get(1) is read without waiting.
        assertFalse(OpenProfileApi.showDouYinCard(activity.getApplication(), request("star", "t1")));
        assertEquals("fail -1", heard.get(1));
    }

    @Test
    public void fetchesCardModelWithVideos() throws Exception {
        OpenProfileModel[] model = new OpenProfileModel[1];
        OpenProfileApi.fetchDouYinCardModel(activity, request("star", "t1"), new ProfileCallback<OpenProfileModel>() {
            @Override
            public void onSuccess(OpenProfileModel result) {
                model[0] = result;
                heard.add("ok");
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                heard.add("fail " + errorCode);
            }
        });
        awaitHeard(1);
        assertEquals("Star", model[0].nickname);
        assertFalse(model[0].followed);
        assertEquals("v1", model[0].videoList.get(0).getVideoId());
        // The fetched model keeps the empty URL as served; only the player skips it.
        assertEquals(List.of("", "http://cdn/v1.mp4"), model[0].videoList.get(0).getVideoUrlList());
    }

    @Test
    public void followAndShowModeAreKeptAndNeedTheHostToken() throws Exception {
        // With the wrong host token both calls fail with the same code, before any card exists.
        OpenProfileApi.followUser(activity, request("star", "wrong"), callback());
        OpenProfileApi.switchCardShowMode(activity, request("host", "wrong"), "mini", callback());
        awaitHeard(2);
        assertEquals(List.of("fail 2190002", "fail 2190002"), heard);

        OpenProfileApi.showDouYinCard(activity, request("star", "t1"));
        OpenProfileApi.showDouYinCard(activity, request("host", "t1"));
        // Four answers: the two failures above and one "shown" for each card.
        awaitHeard(4);
        Button follow = card("star").findViewById(R.id.open_profile_card_follow);
        assertEquals("Follow", follow.getText().toString());
        follow.performClick();
        // The button turns disabled once the follow request has finished, and its text changes to
        // "Following".
        await(() -> !follow.isEnabled());
        assertEquals("Following", follow.getText().toString());
        OpenProfileApi.switchCardShowMode(activity, request("host", "t1"), "mini", callback());
        awaitHeard(5);
        assertEquals("ok true", heard.get(4));
        // Switching the host's mode also updates the text on the host's open card.
        assertEquals("mini", ((TextView) card("host").findViewById(R.id.open_profile_card_show_mode)).getText().toString());

        OpenProfileModel[] model = new OpenProfileModel[1];
        // A fresh fetch after the click must report followed, so the follow was kept on the
        // server; this callback adds nothing to heard.
        OpenProfileApi.fetchDouYinCardModel(activity, request("star", "t1"), new ProfileCallback<OpenProfileModel>() {
            @Override
            public void onSuccess(OpenProfileModel result) {
                model[0] = result;
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
            }
        });
        await(() -> model[0] != null);
        assertTrue(model[0].followed);
    }

    @Test
    public void boeSwitchUsesTheTestEnvironmentsUsers() throws Exception {
        // Only the BOE table knows "tester", so the first fetch, with the switch off, fails like
        // an unknown user.
        server.openProfile.boeUsers.put("tester", new JSONObject().put("nickname", "Tester"));
        OpenProfileApi.fetchDouYinCardModel(activity, request("tester", "t1"), callback());
        awaitHeard(1);
        OpenProfileApi.setIsBoe(true);
        // The two BOE fetches are in flight together and may answer in either order, so the checks
        // below count outcomes instead of reading positions.
        OpenProfileApi.fetchDouYinCardModel(activity, request("tester", "t1"), callback());
        OpenProfileApi.fetchDouYinCardModel(activity, request("star", "t1"), callback());
        awaitHeard(3);
        // Switched back before the assertions, so a failing assertion can't leave the static
        // switch on.
        OpenProfileApi.setIsBoe(false);
        assertEquals("fail 2190008", heard.get(0));
        // In BOE the tester is found and the online user is not.
        assertEquals(1, heard.subList(1, 3).stream().filter(h -> h.startsWith("ok")).count());
        assertTrue(heard.subList(1, 3).contains("fail 2190008"));
    }

    private VideoStateListener recorder() {
        // onPlay also remembers the player id; only onClose records the id itself.
        return new VideoStateListener() {
            @Override public void onPlay(String id) { heard.add("play"); lastId = id; }
            @Override public void onPause(String id) { heard.add("pause"); }
            @Override public void onFullScreenChanged(String id, boolean fullScreen) { heard.add("full " + fullScreen); }
            @Override public void onComplete(String id) { heard.add("complete"); }
            @Override public void onClose(String id) { heard.add("close " + id); }
            @Override public void onError(String id, int what, int extra) { heard.add("error"); }
        };
    }

    private GamePlayVideoModel videos(OpenProfileApi.PlayMode mode, String... urls) {
        // One VideoInfo per URL with ids "v0", "v1", … and a single URL each.
        GamePlayVideoModel model = new GamePlayVideoModel();
        for (int i = 0; i < urls.length; i++) {
            model.videoList.add(new VideoInfo("v" + i, List.of(urls[i])));
        }
        model.playMode = mode;
        return model;
    }

    private VideoGestureSupportViewGroup playerView() {
        // Searches from the last child back, so the newest player is returned, or null if none was
        // added.
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            if (content.getChildAt(i) instanceof VideoGestureSupportViewGroup) {
                return (VideoGestureSupportViewGroup) content.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void playsControlsAndClosesACardVideoList() {
        // A list whose only URL is empty: playVideo returns false, adds no view and calls none of
        // the recorder's methods.
        assertFalse(OpenProfileApi.playVideo(activity, request("star", "t1"), videos(OpenProfileApi.PlayMode.FULLSCREEN, ""), recorder()));
        assertNull(playerView());
        assertTrue(OpenProfileApi.playVideo(activity, request("star", "t1"),
                videos(OpenProfileApi.PlayMode.FULLSCREEN, "http://cdn/a.mp4", "http://cdn/b.mp4"), recorder()));
        VideoGestureSupportViewGroup view = playerView();
        VideoView video = (VideoView) view.getChildAt(0);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().width);
        // The shadow VideoView never prepares a URL on its own, so the test fires the player's
        // prepared listener, which must start playback.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        assertTrue(video.isPlaying());

        OpenProfileApi.controlVideo("star", OpenProfileApi.VideoCmd.PAUSE);
        assertFalse(video.isPlaying());
        OpenProfileApi.controlVideo("star", OpenProfileApi.VideoCmd.EXIT_FULL_SCREEN);
        // Leaving full screen narrows the player to half the display width, e.g. 240 px on a 480
        // px display.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels / 2, view.getLayoutParams().width);
        OpenProfileApi.controlVideo("star", OpenProfileApi.VideoCmd.PLAY);
        assertTrue(video.isPlaying());

        // The first completion moves on to b.mp4 without reporting "complete"; the second, on the
        // last item, is the only one that reports it.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertEquals("http://cdn/b.mp4", shadowOf(video).getVideoURIString());
        shadowOf(video).getOnCompletionListener().onCompletion(null);

        // A wrong player id closes nothing, even though the show id matches.
        assertFalse(OpenProfileApi.closeVideo("0", "star"));
        assertTrue(OpenProfileApi.closeVideo(lastId, "star"));
        assertNull(view.getParent());
        assertFalse(OpenProfileApi.closeVideo(lastId, "star"));
        // FULLSCREEN mode reports "full true" before the first play, and each control command
        // reports its own event.
        assertEquals(List.of("full true", "play", "pause", "full false", "play", "complete", "close " + lastId), heard);
    }

    @Test
    public void builderKeepsThePlaylistAndSkipsEmptyUrls() {
        // "a" has an empty URL before a real one; "b" has no URLs at all.
        ArrayList<VideoInfo> list = new ArrayList<>(List.of(new VideoInfo("a", List.of("", "http://cdn/a2.mp4")),
                new VideoInfo("b", new ArrayList<>())));
        ProfileVideoPlayer first = new ProfileVideoPlayer.Builder().setVideoList(list).setVideoIndex(0).build();
        ProfileVideoPlayer second = new ProfileVideoPlayer.Builder().setVideoList(list).setVideoIndex(1).build();
        // The empty URL is skipped, so "a" plays its second URL; the count covers both entries,
        // including "b", which has none.
        assertEquals("http://cdn/a2.mp4", first.currentVideoUrl());
        assertEquals(2, first.getVideoCount());
        assertEquals("b", second.currentVideoInfo().getVideoId());
        assertNull(second.currentVideoUrl());
        // Index 2 is past the end of the two-entry list, so there is no current video.
        second.setVideoIndex(2);
        assertNull(second.currentVideoInfo());
        // Ids grow by one with each player built.
        assertEquals(first.getId() + 1, second.getId());
    }

    /** Sends one touch to the activity's window at screen point (x, y). */
    private void touch(int action, long downTime, float x, float y) {
        // Every event of one gesture carries the same downTime; the meta state is 0.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        activity.getWindow().getDecorView().dispatchTouchEvent(event);
        event.recycle();
    }

    /** Presses at (x, y), moves by (dx, dy) and lets go after 250 ms. */
    private void press(float x, float y, float dx, float dy) throws InterruptedException {
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, down, x, y);
        Thread.sleep(250);
        touch(MotionEvent.ACTION_MOVE, down, x + dx, y + dy);
        touch(MotionEvent.ACTION_UP, down, x + dx, y + dy);
    }

    private void idleFor(long ms) {
        // Moves the main looper's clock forward by ms and runs only the tasks due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void floatToolBarFollowsThePlayerAndTellsTapsFromDrags() throws Exception {
        assertTrue(OpenProfileApi.playVideo(activity, request("star", "t1"),
                videos(OpenProfileApi.PlayMode.FLOAT_WINDOW, "http://cdn/a.mp4"), recorder()));
        VideoGestureSupportViewGroup view = playerView();
        VideoView video = (VideoView) view.getChildAt(0);
        View bar = view.findViewById(R.id.float_video_tool_bar_layout);
        View playPause = view.findViewById(R.id.float_video_play_pause_iv);
        // Both the tool bar and the play/pause button show while the video is still unprepared.
        idleFor(10);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(View.VISIBLE, playPause.getVisibility());
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        // The button hides exactly 3000 ms after preparing: still visible at 2999 ms, gone one
        // millisecond later.
        idleFor(2999);
        assertEquals(View.VISIBLE, playPause.getVisibility());
        idleFor(1);
        assertEquals(View.GONE, playPause.getVisibility());

        int[] at = new int[2];
        bar.getLocationOnScreen(at);
        // The bar must be laid out and sit more than 20 px from the left edge; the presses aim at
        // its centre.
        assertTrue(bar.getWidth() > 0 && at[0] > 20);
        float x = at[0] + bar.getWidth() / 2f;
        float y = at[1] + bar.getHeight() / 2f;
        // A 60 px move counts as a drag: the player follows it by 60 px and the button stays
        // hidden.
        press(x, y, 60, 0);
        assertEquals(View.GONE, playPause.getVisibility());
        assertEquals(60f, view.getTranslationX(), 0.01f);
        // The bar has moved 60 px, so the press aims at its new centre; a 2 px move counts as a
        // tap and shows the button.
        press(x + 60, y, 2, 2);
        assertEquals(View.VISIBLE, playPause.getVisibility());

        playPause.performClick();
        assertFalse(video.isPlaying());
        view.findViewById(R.id.float_video_full_screen_iv).performClick();
        // Full screen hides the floating bar and stretches the player; leaving full screen brings
        // the bar back.
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().width);
        OpenProfileApi.controlVideo("star", OpenProfileApi.VideoCmd.EXIT_FULL_SCREEN);
        assertEquals(View.VISIBLE, bar.getVisibility());
        view.findViewById(R.id.float_video_close_iv).performClick();
        assertNull(view.getParent());
        // FLOAT_WINDOW mode starts without a full-screen event, unlike the FULLSCREEN test.
        assertEquals(List.of("play", "pause", "full true", "full false", "close " + lastId), heard);
    }

    @Test
    public void fullScreenSwipesSetBrightnessAndVolume() {
        AudioManager audio = (AudioManager) activity.getSystemService(android.content.Context.AUDIO_SERVICE);
        // Starts at volume 5 out of 15 and brightness setting 51, the values the swipe results
        // below are measured from.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        assertEquals(15, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 51);
        assertTrue(OpenProfileApi.playVideo(activity, request("star", "t1"),
                videos(OpenProfileApi.PlayMode.FULLSCREEN, "http://cdn/a.mp4"), recorder()));
        // Lets posted work run so the player's width and height can be read.
        idleFor(10);
        VideoGestureSupportViewGroup view = playerView();
        int w = view.getWidth();
        int h = view.getHeight();
        long down = SystemClock.uptimeMillis();
        // On the right half, swiping up by half the view height must take the volume from 5 to 12.
        touch(MotionEvent.ACTION_DOWN, down, w * 0.75f, h * 0.75f);
        touch(MotionEvent.ACTION_MOVE, down, w * 0.75f, h * 0.25f);
        touch(MotionEvent.ACTION_UP, down, w * 0.75f, h * 0.25f);
        assertEquals(12, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The left half controls the window's brightness; it is checked during the move, and no
        // ACTION_UP is sent.
        touch(MotionEvent.ACTION_DOWN, down, w * 0.25f, h * 0.75f);
        touch(MotionEvent.ACTION_MOVE, down, w * 0.25f, h * 0.5f);
        assertEquals(0.45f, activity.getWindow().getAttributes().screenBrightness, 0.01f);
        OpenProfileApi.closeVideo(lastId, "star");
    }

    @Test
    public void formatsPlayTimeAndPercent() {
        // 3,725,000 ms is 1 h 2 min 5 s: "1:02:05" with hours, "62:05" in minutes only; a negative
        // time shows as "00:00".
        assertEquals("1:02:05", TimeFormatUtils.formatTime(3_725_000, TimeFormatUtils.TIME_FORMAT_WITH_HOURS));
        assertEquals("62:05", TimeFormatUtils.formatTime(3_725_000, TimeFormatUtils.TIME_FORMAT_MINUTES));
        assertEquals("00:00", TimeFormatUtils.formatTime(-5, TimeFormatUtils.TIME_FORMAT_MINUTES));
        // The percentage is rounded, not truncated (2/3 gives 67), and a total of 0 gives 0
        // instead of dividing.
        assertEquals(33, TimeFormatUtils.getPercent(1, 3));
        assertEquals(67, TimeFormatUtils.getPercent(2, 3));
        assertEquals(0, TimeFormatUtils.getPercent(5, 0));
    }
}
