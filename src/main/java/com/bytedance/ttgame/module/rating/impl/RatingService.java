/*
 * Decides whether and how to ask for a rating. showRatingView either shows at once or, with
 * serverJudge, queries the judge endpoint on the background executor and returns to the main
 * executor to show only when data.show is true. show builds one IRatingDialogCallback and
 * publishes it through CustomDialogManager. It then draws the AlertDialog or hands over to the
 * game's custom UI.
 */
package com.bytedance.ttgame.module.rating.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.ICoreInternalService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.rating.api.IRatingService;
import com.bytedance.ttgame.module.rating.api.callback.CustomDialogManager;
import com.bytedance.ttgame.module.rating.api.callback.ICustomRatingDialog;
import com.bytedance.ttgame.module.rating.api.callback.IRatingDialogCallback;
import com.bytedance.ttgame.module.rating.api.configration.IRatingConfig;
import com.bytedance.ttgame.module.rating.api.configration.IRatingUIConfig;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;

import org.json.JSONObject;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Shows the rating dialog: the plainest dialog with the config's texts (praise opens the app's
 * store page, feedback goes to the config's feedback), or tells the game to show its own. With
 * serverJudge the server says first whether to ask this device; each shown dialog is told to it.
 */
public class RatingService implements IRatingService {
    private static final String TAG = "RatingService";
    /**
     * A single client is reused for every request, so its connection pool and threads are shared.
     */
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Volatile because the setter and show may run on different threads.
     */
    private volatile ICustomRatingDialog customUICallback;

    @Override
    public void setCustomUICallback(ICustomRatingDialog customRatingDialog) {
        customUICallback = customRatingDialog;
    }

    private static ICoreInternalService core() {
        // Returns IMainInternalService through its ICoreInternalService type.
        return ModuleManager.INSTANCE.getService(IMainInternalService.class);
    }

    @Override
    public void showRatingView(Activity activity, IRatingConfig config) {
        // Without server judgement the call stays on the caller's thread, which must be the main
        // thread because show builds a dialog.
        if (!config.serverJudge()) {
            show(activity, config);
            return;
        }
        // Network I/O runs on the background executor; only the show is posted back to the main
        // executor.
        core().getExecutor(ICoreInternalService.EXECUTOR_BACKGROUND).execute(() -> {
            HttpUrl url = HttpUrl.get(ChannelConstants.GSDK_SERVER_URL).newBuilder().addPathSegments("gsdk/rating/judge")
                    .addQueryParameter("app_id", core().getGameId()).addQueryParameter("did", core().getDeviceId()).build();
            // try-with-resources closes the response and releases its connection on both the
            // success and the failure path.
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                JSONObject answer = new JSONObject(response.body().string());
                // Shows only for a reply like {"data":{"show":true}}. A missing data object, a
                // missing or false show, or any error shows nothing and calls no callback.
                if (answer.optJSONObject("data") != null && answer.getJSONObject("data").optBoolean("show")) {
                    core().getExecutor(ICoreInternalService.EXECUTOR_MAIN).execute(() -> show(activity, config));
                }
            } catch (Exception e) {
                Log.w(TAG, "the rating judge failed: " + e);
            }
        });
    }

    private void show(Activity activity, IRatingConfig config) {
        IRatingDialogCallback callback = new IRatingDialogCallback() {
            @Override
            public void onDialogShow() {
                // submit is given a lambda that returns a value, which makes it a Callable. That
                // is needed because JSONObject.put, called outside the try, throws the checked
                // JSONException, and only a Callable may throw it.
                core().getExecutor(ICoreInternalService.EXECUTOR_BACKGROUND).submit(() -> {
                    // resolve follows relative-URL rules: the path replaces whatever follows the
                    // base URL's last slash.
                    HttpUrl url = HttpUrl.get(ChannelConstants.GSDK_SERVER_URL).resolve("gsdk/rating/show");
                    String body = new JSONObject().put("app_id", core().getGameId()).put("did", core().getDeviceId()).toString();
                    try (Response ignored = client.newCall(new Request.Builder().url(url)
                            .post(RequestBody.create(okhttp3.MediaType.get("application/json"), body)).build()).execute()) {
                        Log.d(TAG, "rating shown");
                    } catch (Exception e) {
                        Log.w(TAG, "the rating show was not told: " + e);
                    }
                    return null;
                });
            }

            @Override
            public void onDialogDismiss() {
                Log.d(TAG, "rating dialog dismissed");
            }

            @Override
            public void onPraiseBtnClick() {
                try {
                    // Opens the store listing for config.packageName(). A device with no app for
                    // market: URIs throws ActivityNotFoundException, which is only logged.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + config.packageName())));
                } catch (ActivityNotFoundException e) {
                    Log.w(TAG, "no app store: " + e);
                }
            }

            @Override
            public void onFeedbackBtnClick() {
                config.goToFeedback(activity, config.packageName());
            }
        };
        // Published before the branch so that a custom dialog, which receives no parameters, can
        // fetch this callback; it replaces any earlier callback.
        CustomDialogManager.Companion.getInstance().setIPraiseDialogCallback(callback);
        if (!config.needShowDefaultDialog()) {
            // Without a registered custom UI nothing is shown, though the callback stays
            // published.
            if (customUICallback != null) {
                customUICallback.onCustomRatingShow();
            }
            return;
        }
        IRatingUIConfig ui = config.defaultUIConfig();
        new AlertDialog.Builder(activity)
                .setTitle(ui.getMainTitleString())
                .setMessage(ui.getSecondTitleString())
                .setPositiveButton(ui.getPositiveBtnText(), (dialog, which) -> callback.onPraiseBtnClick())
                .setNegativeButton(ui.getNegativeBtnText(), (dialog, which) -> callback.onFeedbackBtnClick())
                .setOnDismissListener(dialog -> callback.onDialogDismiss())
                .show();
        // Called after show() returns, so this path reports the show only for the SDK dialog.
        callback.onDialogShow();
    }
}
