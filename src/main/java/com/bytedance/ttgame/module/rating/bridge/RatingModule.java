/*
 * Bridges rating-dialog calls arriving on a tunnel to the rating service. The
 * requestShowRatingView call reads a JSON config and builds a RatingConfig, plus a RatingUIConfig
 * when the default UI is chosen. It then hands that config and the current activity to the
 * service. When the caller draws its own UI, a callback is installed that captures the dialog
 * callback from CustomDialogManager once the service shows the dialog, and sends a show event. The
 * customView* calls forward the caller's dialog actions to that captured callback, so they depend
 * on that show having happened first.
 */
package com.bytedance.ttgame.module.rating.bridge;

import android.content.Context;

import com.bytedance.ttgame.framework.gbridge.GBridgeContext;
import com.bytedance.ttgame.framework.gbridge.GBridgeManager;
import com.bytedance.ttgame.framework.gbridge.IApplicationProvider;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeMethod;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeParam;
import com.bytedance.ttgame.framework.gbridge.module.BaseModule;
import com.bytedance.ttgame.framework.gbridge.plugin.SdkLog;
import com.bytedance.ttgame.framework.gbridge.spi.ServiceManager;
import com.bytedance.ttgame.module.rating.api.IRatingService;
import com.bytedance.ttgame.module.rating.api.callback.CustomDialogManager;
import com.bytedance.ttgame.module.rating.api.callback.ICustomRatingDialog;
import com.bytedance.ttgame.module.rating.api.callback.IRatingDialogCallback;
import com.bytedance.ttgame.module.rating.api.configration.IRatingConfig;
import com.bytedance.ttgame.module.rating.api.configration.IRatingUIConfig;

import org.json.JSONObject;

public class RatingModule implements BaseModule {
    /**
     * Event names registered on the tunnel and sent back to the caller: one reports that the
     * caller's own rating UI is shown, the other a feedback button click.
     */
    private static final String CUSTOM_VIEW_SHOW = "requestCPAPPRateUIShowEvent";
    private static final String FEEDBACK_CLICK = "requestFeedbackBtnClickResult";

    private String mTunnel;

    private IApplicationProvider mApplicationProvider;
    /**
     * Captured from CustomDialogManager inside onCustomRatingShow; it is null until then, and
     * every customView* method calls into it.
     */
    private IRatingDialogCallback mPraiseDialogCallback;

    /**
     * Lets RatingConfig turn the service's feedback request into a tunnel event without knowing
     * about the bridge.
     */
    public interface IFeedbackListener {
        void onFeedbackClick(String packageName);
    }


    /**
     * The tunnel names the channel for every event and is returned by getBridgeTunnel; the
     * provider supplies the current activity and the application package name.
     */
    public RatingModule(String tunnel,
                        IApplicationProvider applicationProvider) {
        mTunnel = tunnel;
        mApplicationProvider = applicationProvider;
    }

    @GBridgeMethod(callName = "requestShowRatingView")
    public void showPraiseView(@GBridgeParam("configInfo") JSONObject param, @GBridgeParam GBridgeContext context) {
        SdkLog.v("SdkInteraction", "showPraiseView");
        IRatingService iRatingService = ServiceManager.get().getService(IRatingService.class);
        // Absent keys fall back to useDefaultUI true and serverJudge false, and optString gives ""
        // for absent texts, so an empty configInfo shows the default dialog with empty texts.
        boolean useDefaultUI = param.optBoolean("useDefaultUI", true);
        boolean serverJudge = param.optBoolean("serverJudge", false);
        // Stays null on the custom-UI path, so defaultUIConfig() returns null there.
        RatingUIConfig uiConfig = null;
        if (useDefaultUI) {
            String mainTitle = param.optString("title");
            String secondTitle = param.optString("secondTitle");
            String praiseBtnText = param.optString("positiveBtnText");
            String feedbackBtnText = param.optString("negativeBtnText");
            uiConfig = new RatingUIConfig(mainTitle, secondTitle, praiseBtnText, feedbackBtnText);
        } else {
            // Registered here, on the custom-UI path only, so that the send inside
            // onCustomRatingShow targets a registered event.
            GBridgeManager.registerEvent(mTunnel, CUSTOM_VIEW_SHOW);
            iRatingService.setCustomUICallback(new ICustomRatingDialog() {
                @Override
                public void onCustomRatingShow() {
                    CustomDialogManager manager = CustomDialogManager.Companion.getInstance();
                    // Must be assigned before customViewShow() on the next line, because that
                    // method dereferences this field.
                    mPraiseDialogCallback = manager.getIPraiseDialogCallback();
                    //自定义弹窗，已弹出
                    customViewShow();
                    // Reply payload is code 0 with a fixed message, sent after the service has
                    // been told the dialog is showing.
                    JSONObject jsonObject = new JSONObject();
                    BaseModule.add(jsonObject, "code", 0);
                    BaseModule.add(jsonObject, "message", "show cp app rate ui");
                    GBridgeManager.sendEvent(mTunnel, CUSTOM_VIEW_SHOW, jsonObject);
                }
            });
        }

        // Registered on every call, in both UI modes, because the feedback listener below can fire
        // in either.
        GBridgeManager.registerEvent(mTunnel, FEEDBACK_CLICK);
        // The listener ignores packageName; the event carries only code 0 and a fixed message.
        RatingConfig config = new RatingConfig(useDefaultUI, serverJudge, uiConfig, new IFeedbackListener() {
            @Override
            public void onFeedbackClick(String packageName) {
                JSONObject jsonObject = new JSONObject();
                BaseModule.add(jsonObject, "code", 0);
                BaseModule.add(jsonObject, "message", "feedback click");
                GBridgeManager.sendEvent(mTunnel, FEEDBACK_CLICK, jsonObject);
            }
        });
        // The activity is read from the provider at call time, so the dialog attaches to whichever
        // activity is current when the bridge call arrives.
        iRatingService.showRatingView(mApplicationProvider.getCurrentActivity(), config);
    }


    /**
     * Tells the service the caller's dialog is showing; it is also called directly from
     * onCustomRatingShow, which sets mPraiseDialogCallback first.
     */
    @GBridgeMethod(callName = "customViewShow")
    public void customViewShow() {
        SdkLog.v("SdkInteraction", "customViewShow");
        mPraiseDialogCallback.onDialogShow();
    }

    @GBridgeMethod(callName = "customViewDismiss")
    public void customViewDismiss() {
        SdkLog.v("SdkInteraction", "customViewDismiss");
        mPraiseDialogCallback.onDialogDismiss();
    }

    /**
     * Reports a press on the caller's praise button to the service.
     */
    @GBridgeMethod(callName = "customViewPraise")
    public void customViewPraise() {
        SdkLog.v("SdkInteraction", "customViewPraise");
        mPraiseDialogCallback.onPraiseBtnClick();
    }

    @GBridgeMethod(callName = "customViewFeedback")
    public void customViewFeedback() {
        // Reports a press on the caller's feedback button; the service may then call goToFeedback,
        // which emits the feedback event.
        SdkLog.v("SdkInteraction", "customViewFeedback");
        mPraiseDialogCallback.onFeedbackBtnClick();
    }

    /**
     * A cancel is reported to the service exactly like a dismiss, through onDialogDismiss.
     */
    @GBridgeMethod(callName = "customViewCancel")
    public void customViewCancel() {
        SdkLog.v("SdkInteraction", "customViewCancel");
        mPraiseDialogCallback.onDialogDismiss();
    }


    @Override
    public String getBridgeTunnel() {
        return mTunnel;
    }


    /**
     * Holds the four texts read from configInfo and returns them unchanged when the service draws
     * its default dialog.
     */
    public class RatingUIConfig extends IRatingUIConfig {
        private String mTitle;
        private String mSecondTitle;
        private String mPositiveBtnText;
        private String mNegativeBtnText;

        public RatingUIConfig(String title, String secondTitle, String praiseBtnText, String feedbackBtnText) {
            mTitle = title;
            mSecondTitle = secondTitle;
            mPositiveBtnText = praiseBtnText;
            mNegativeBtnText = feedbackBtnText;
        }

        @Override
        public String getMainTitleString() {
            return mTitle;
        }

        @Override
        public String getSecondTitleString() {
            return mSecondTitle;

        }

        @Override
        public String getPositiveBtnText() {

            return mPositiveBtnText;

        }

        @Override
        public String getNegativeBtnText() {

            return mNegativeBtnText;

        }

    }

    /**
     * Adapter the rating service reads: the UI mode, server-judge flag and texts come from
     * configInfo, and feedback requests are routed to the bridge listener.
     */
    public class RatingConfig implements IRatingConfig {
        private boolean mUseDefaultUI;
        private boolean mServerJudge;
        private RatingUIConfig mRatingUIConfig;
        private IFeedbackListener mListener;

        public RatingConfig(boolean useDefaultUI, boolean serverJudge, RatingUIConfig ratingUIConfig, IFeedbackListener listener) {
            mUseDefaultUI = useDefaultUI;
            mServerJudge = serverJudge;
            mRatingUIConfig = ratingUIConfig;
            mListener = listener;
        }

        /**
         * The context is unused; only packageName is passed on, and the listener then drops it.
         */
        @Override
        public void goToFeedback(Context context, String packageName) {
            mListener.onFeedbackClick(packageName);
        }

        @Override
        public boolean needShowDefaultDialog() {
            return mUseDefaultUI;
        }

        @Override
        public IRatingUIConfig defaultUIConfig() {

            return mRatingUIConfig;
        }

        @Override
        public boolean serverJudge() {
            return mServerJudge;
        }

        /**
         * Read from the application provider on each call rather than stored at construction.
         */
        @Override
        public String packageName() {
            return mApplicationProvider.getApplication().getPackageName();
        }
    }
}
