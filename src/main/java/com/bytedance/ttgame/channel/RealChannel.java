/*
 * Adapts the channel game SDK to the IChannelAccount interface. init only parses the config and
 * builds the helpers and loggers. The SDK itself is initialised by the first login, which
 * registers two event receivers on the UI thread and then calls initSdk. SDK events are logged and
 * then re-posted as EventBus events or passed to the account-change callback. startLogin and
 * startLogout separate game-started logins and logouts from ones the channel starts itself, and
 * isInIniting makes a login during init return at once. init must run before the other methods,
 * because they use the loggers, config and helpers it creates.
 */
package com.bytedance.ttgame.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.channel.account.AligamesExitEvent;
import com.bytedance.ttgame.channel.account.AligamesExitHelper;
import com.bytedance.ttgame.channel.account.AligamesExitObserver;
import com.bytedance.ttgame.channel.account.AligamesLoginEvent;
import com.bytedance.ttgame.channel.account.AligamesLoginHelper;
import com.bytedance.ttgame.channel.account.AligamesLoginObserver;
import com.bytedance.ttgame.channel.account.AligamesLogoutEvent;
import com.bytedance.ttgame.channel.account.AligamesLogoutHelper;
import com.bytedance.ttgame.channel.account.AligamesLogoutObserver;
import com.bytedance.ttgame.channel.commondep.DataLoggerFactory;
import com.bytedance.ttgame.channel.commondep.DataLoggerHelper;
import com.bytedance.ttgame.channel.commondep.IDataLogger;
import com.bytedance.ttgame.channel.commondep.IMonitorLogger;
import com.bytedance.ttgame.channel.commondep.MiscUtilKt;
import com.bytedance.ttgame.channel.commondep.MonitorLoggerFactory;
import com.bytedance.ttgame.channel.commondep.MonitorLoggerHelper;
import com.bytedance.ttgame.channel.pay.AligamesOrderCancelEvent;
import com.bytedance.ttgame.channel.pay.AligamesOrderCreateEvent;
import com.bytedance.ttgame.channel.pay.AligamesOrderObserver;
import com.bytedance.ttgame.channelapi.ChannelRealNameVerifyInfo;
import com.bytedance.ttgame.channelapi.IChannelAccount;
import com.bytedance.ttgame.channelapi.IChannelAccountChangeCallback;
import com.bytedance.ttgame.channelapi.IChannelCallback;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class RealChannel implements IChannelAccount {

    public static final String TAG = "gsdk_aligames";

    /**
     * Set by registerAccountChangeCallback. It receives logouts and account switches that the
     * channel starts itself, and it may be null, so the receivers check it before each use.
     */
    private IChannelAccountChangeCallback accountChangeCallback;

    // 联运 SDK sdkReceiver
    private SDKEventReceiver mReceiver;

    /**
     * Handles order and account-switch-request events. It is registered and unregistered together
     * with mReceiver.
     */
    private SDKEventReceiver mPayReceiver;

    /**
     * Static so that MessiGodzillaHandler can show its toast. It is set by init and stays null
     * until then.
     */
    public static Application application;

    // AligamesSdk 应用的配置
    private AligamesSdkConfig mAligamesSdkConfig;

    /**
     * True from login until the channel answers. onLoginSucc and onChannelLoginFailed both reset
     * it.
     */
    private boolean startLogin = false;          // 区分调用还是重新登录
    /**
     * Set by logout and cleared by either logout event, so a logout success seen while it is false
     * is reported through onLogout.
     */
    private boolean startLogout = false;         // 区分调用还是联运退出登录

    private AligamesLoginHelper mAligamesLoginHelper;
    private AligamesLogoutHelper mAligamesLogoutHelper;
    private AligamesExitHelper mAligamesExitHelper;

    private AligamesLoginObserver mAligamesLoginObserver;
    private AligamesLogoutObserver mAligamesLogoutObserver;
    private AligamesExitObserver mAligamesExitObserver;
    private AligamesOrderObserver mAligamesOrderObserver;

    /**
     * The callback from the latest accepted login. doLogin hands it to the login observer, and
     * onChannelLoginFailed answers it with code 1.
     */
    private IChannelCallback loginCallback;

    /**
     * Becomes true only on the SDK's init-success event, after which logins skip channelInit and
     * go straight to doLogin.
     */
    private boolean channelInitSuccess = false;

    /**
     * True from the start of channelInit until the init success or failure event, or until
     * ucSdkInit throws.
     */
    private boolean isInIniting = false;

    /**
     * Both loggers are created in init, so any logging method that runs before init throws
     * NullPointerException.
     */
    public IDataLogger dataLogger;

    public IMonitorLogger monitorLogger;

    /**
     * Does not touch the channel SDK. It stores the application, creates the loggers, parses
     * configJson and builds the helpers, then reports code 0. The initwithoutmaingame flag is not
     * read.
     */
    @Override
    public void init(Context context, boolean initwithoutmaingame, String configJson, IChannelCallback<String> callback) {
        application = (Application) context.getApplicationContext();
        monitorLogger = MonitorLoggerFactory.INSTANCE.newMonitorLogger(MonitorLoggerFactory.TYPE_GSDK);
        dataLogger = DataLoggerFactory.INSTANCE.newDataLogger(MonitorLoggerFactory.TYPE_GSDK);

        // Logs -1 at the start and 0 at the end, the same start and success codes that login,
        // logout and exit use.
        monitorLogger.log("init", -1, null, null);

        // A null configJson leaves the config null, and malformed JSON makes Gson throw. ucSdkInit
        // and exit later read fields from this object.
        mAligamesSdkConfig = new Gson().fromJson(configJson, AligamesSdkConfig.class);
        // Only the login helper gets a reference to this instance.
        mAligamesLoginHelper = new AligamesLoginHelper(this);
        mAligamesLogoutHelper = new AligamesLogoutHelper();
        mAligamesExitHelper = new AligamesExitHelper();

        monitorLogger.log("init", 0, null,null);

        MiscUtilKt.initConfigJson((Application) context.getApplicationContext());
        callback.onResult(0, "");
    }

    /**
     * 联运SDK初始化
     */
    private void channelInit(final Activity activity) {
        // Set before the work is posted to the UI thread, so a login that arrives in between
        // already sees init in progress and returns.
        isInIniting = true;
        Log.d(TAG, "channelInit");

        // Receiver setup and initSdk run on this activity's UI thread. The receivers keep this
        // activity so that init success can call doLogin with it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // A retried init drops the receivers of the earlier one, which hold its activity, so
                // each event reaches the game once.
                if (mReceiver != null) {
                    UCGameSdk.defaultSdk().unregisterSDKEventReceiver(mReceiver);
                    UCGameSdk.defaultSdk().unregisterSDKEventReceiver(mPayReceiver);
                }

                mReceiver = new SDKEventReceiver() {

                    // Clears the in-progress flag, marks the SDK ready and continues the login
                    // that triggered channelInit, whose callback login already stored.
                    @Subscribe(event = 1)
                    private void onInitSucc() {
                        isInIniting = false;
                        channelInitSuccess = true;
                        Log.d(TAG, "onChanelInitSucc");
                        doLogin(activity);
                    }

                    // The pending login fails, and channelInitSuccess stays false, so the next
                    // login runs channelInit again.
                    @Subscribe(event = 2)
                    private void onInitFailed(String msg) {
                        isInIniting = false;
                        channelInitSuccess = false;
                        Log.d(TAG, "onChanelInitFailed");
                        onChannelLoginFailed("channel sdk init failed");
                    }

                    @Subscribe(event = 4)
                    private void onLoginSucc(String sid) {
                        // the successfully logged in UC account
                        MonitorLoggerHelper.monitorLog(monitorLogger, "login", 0, 2, "on_login_succ");
                        // The sid is wrapped as a one-key JSON object for the account-change
                        // callback. For example, sid abc gives {"sid":"abc"}.
                        Map<String, String> map = new HashMap<>();
                        map.put("sid", sid);
                        String sidJson = new Gson().toJson(map);
                        // A game-started login posts the raw sid on EventBus. A login the channel
                        // started itself goes to onSwitchAccount instead, and only if a callback
                        // is registered.
                        if (startLogin) {
                            EventBus.getDefault().post(new AligamesLoginEvent(sid));
                        } else {
                            Log.e(TAG, "login succ，但是login_callback is null");
                        }
                        if (!startLogin && accountChangeCallback != null) {
                            accountChangeCallback.onSwitchAccount(sidJson);
                        }
                        // Reset so that the channel's next login success is treated as an account
                        // switch.
                        startLogin = false;
                    }

                    @Subscribe(event = 5)
                    private void onLoginFailed(String msg) {
                        // login fail
                        onChannelLoginFailed(msg);
                    }

                    @Subscribe(event = 13)
                    private void onLogoutSucc() {
                        // logout success
                        MonitorLoggerHelper.monitorLog(monitorLogger, "logout", 0);

                        // Only a logout the game did not request reaches onLogout. A requested one
                        // is left to the event posted below.
                        if (!startLogout && accountChangeCallback != null) {
                            accountChangeCallback.onLogout();
                        }
                        startLogout = false;
                        EventBus.getDefault().post(new AligamesLogoutEvent("success"));
                    }

                    @Subscribe(event = 14)
                    private void onLogoutFailed() {
                        // logout failed
                        MonitorLoggerHelper.monitorLog(monitorLogger, "logout", 1);
                        // Cleared on failure too, so the next channel-side logout success is
                        // reported.
                        startLogout = false;

                        EventBus.getDefault().post(new AligamesLogoutEvent("fail"));
                    }


                    // Exit confirmation and cancellation are only logged and posted as an
                    // AligamesExitEvent with success or cancel.
                    @Subscribe(event = 15)
                    private void onExit(String msg) {
                        MonitorLoggerHelper.monitorLog(monitorLogger, "exit", 0);

                        EventBus.getDefault().post(new AligamesExitEvent("success"));
                    }

                    @Subscribe(event = 16)
                    private void onExitCanceled(String msg) {
                        MonitorLoggerHelper.monitorLog(monitorLogger, "exit", 1, 1, msg);

                        EventBus.getDefault().post(new AligamesExitEvent("cancel"));
                    }

                };

                // Order events come through a second receiver, which is registered alongside
                // mReceiver.
                mPayReceiver = new SDKEventReceiver() {

                    @Subscribe(event = 7)
                    private void onCreateOrderSucc(OrderInfo orderInfo) {
                        // the successfully create pay order
                        MonitorLoggerHelper.monitorLog(monitorLogger, "pay", 0, 1);

                        if (orderInfo != null) {
                            String tradeOrder = orderInfo.getOrderAmount() + "," + orderInfo.getOrderId() + "," + orderInfo.getPayWay() + "," + orderInfo.getPayWayName();
                        }

                        // The event is posted even when orderInfo is null.
                        EventBus.getDefault().post(new AligamesOrderCreateEvent(orderInfo));
                    }

                    @Subscribe(event = 8)
                    private void onPayUserExit(OrderInfo orderInfo) {
                        // user left the pay flow
                        MonitorLoggerHelper.monitorLog(monitorLogger, "pay", 0, 1);
                        if (orderInfo != null) {
                            String tradeOrder = orderInfo.getOrderAmount() + "," + orderInfo.getOrderId() + "," + orderInfo.getPayWay() + orderInfo.getPayWayName();
                            Log.d(TAG, "query order: " + tradeOrder);
                        }

                        EventBus.getDefault().post(new AligamesOrderCancelEvent(orderInfo));
                    }

                    // An account-switch request is passed on as onLogout to the account-change
                    // callback, and the SDK's own logout is not called.
                    @Subscribe(event = 23)
                    private void onAccountSwitchRequest(String resultData) {
                        // when receive this, need logout
                        Log.d(TAG, "onAccountSwitchRequest");
                        // do logout action
                        if (accountChangeCallback != null) {
                            accountChangeCallback.onLogout();
                        }
                    }
                };

                // Registration comes before ucSdkInit, so both receivers are in place when the SDK
                // answers init.
                UCGameSdk.defaultSdk().registerSDKEventReceiver(mReceiver);
                UCGameSdk.defaultSdk().registerSDKEventReceiver(mPayReceiver);

                // An exception from ucSdkInit is caught here, for example a non-numeric or null
                // gameid or a missing config. It clears isInIniting and fails the pending login.
                // The receivers stay registered until the next channelInit replaces them.
                try {
                    ucSdkInit(activity);
                    Log.d(TAG, "ucSdkInit call");
                } catch (Exception e) {
                    e.printStackTrace();
                    isInIniting = false;
                    onChannelLoginFailed(e.getMessage());
                }
            }
        });
    }

    /**
     * Answers a failed game-started login with code 1 on the stored callback, and also runs a
     * LoginResultCallback with code 1, which clears the stored auto-login flag.
     */
    private void onChannelLoginFailed(String errorMsg) {
        // The failure is logged and recorded as a data event even when no game login is pending.
        MonitorLoggerHelper.monitorLog(monitorLogger, "login", 1, 1, errorMsg);
        DataLoggerHelper.dataLog(dataLogger, "mgame_login_channel_adapter_fail",
                996, errorMsg);
        // Nothing is answered when the failure belongs to a channel-side login or no login
        // callback was ever given.
        if (startLogin && loginCallback != null) {
            loginCallback.onResult(1, "");
            new LoginResultCallback(this).onResult(1, "");
        }
        // Answered: a later login success is the channel's own, reported as an account switch.
        startLogin = false;
    }

    /**
     * Builds the SDK parameters from the config's game id and the activity's current orientation,
     * then starts SDK init. The result arrives later as events on the registered receivers.
     */
    private void ucSdkInit(final Activity activity) throws AliLackActivityException {
        ParamInfo paramInfo = new ParamInfo();
        // gameid must be a decimal integer string, or parseInt throws NumberFormatException, which
        // channelInit turns into a login failure.
        paramInfo.setGameId(Integer.parseInt(mAligamesSdkConfig.gameId));

        Configuration configuration = activity.getResources().getConfiguration();
        // Any orientation other than portrait, such as undefined, is sent as landscape.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            paramInfo.setOrientation(UCOrientation.LANDSCAPE);
        } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            paramInfo.setOrientation(UCOrientation.PORTRAIT);
        } else {
            paramInfo.setOrientation(UCOrientation.LANDSCAPE);
        }

        SDKParams sdkParams = new SDKParams();
        sdkParams.put("gameParams", paramInfo);

        UCGameSdk.defaultSdk().initSdk(activity, sdkParams);
    }

    /**
     * Keeps one callback, and a later call replaces the earlier one.
     */
    @Override
    public void registerAccountChangeCallback(Context context, IChannelAccountChangeCallback accountChangeCallback) {
        this.accountChangeCallback = accountChangeCallback;
    }

    @Override
    public void login(Activity activity, String item, IChannelCallback<String> callback) {
        Log.d(TAG, "login start");
        monitorLogger.log("login", -1, null, null);

        // 初始化未结束时不重复初始化
        if (isInIniting) {
            // The call is dropped, not queued: its callback is never invoked, and loginCallback
            // still holds the earlier login's callback.
            MonitorLoggerHelper.monitorLog(monitorLogger, "login", 1,
                    999, "is in initing");
            Log.d(TAG, "is in initing, retry later");
            return;
        }

        // Stored before init or login starts, because both the init receivers and doLogin read it
        // after this method returns.
        loginCallback = callback;
        startLogin = true;
        // After a successful init, later logins go straight to the helper. Otherwise init runs
        // first, and its success event calls doLogin.
        if (channelInitSuccess) {
            doLogin(activity);
        } else {
            channelInit(activity);
        }
    }

    private void doLogin(Activity activity) {
        Log.d(TAG, "doLogin");
        // Set here as well as in login, so every path into the login helper marks the login as
        // game-started.
        startLogin = true;
        mAligamesLoginObserver = AligamesLoginObserver.getInstance(this, loginCallback);
        mAligamesLoginHelper.login(activity);
    }

    @Override
    public void logout(Activity activity, IChannelCallback<String> iChannelCallback) {
        monitorLogger.log("logout", -1, null, null);

        // Marks the logout as game-started, so onLogoutSucc leaves accountChangeCallback alone. A
        // new observer carries this call's callback.
        startLogout = true;
        mAligamesLogoutObserver = new AligamesLogoutObserver(iChannelCallback);
        mAligamesLogoutHelper.logout(activity);
    }

    @Override
    public void exit(Context context, IChannelCallback<String> iChannelCallback) {
        MonitorLoggerHelper.monitorLog(monitorLogger, "exit", -1);

        // The observer gets enableGameSelfExit from the parsed config, so init must have produced
        // a non-null config first.
        mAligamesExitObserver = new AligamesExitObserver(context,
                iChannelCallback, accountChangeCallback, mAligamesSdkConfig.enableGameSelfExit);
        mAligamesExitHelper.exit(context);
    }

    /** An SDK error as the channel callbacks carry it: its fields as JSON. */
    Object toSDKError(GSDKError error) {
        // The JSON has the keys code, message, extra_error_code, extra_error_message and
        // additional_info, in HashMap iteration order rather than insertion order.
        Map<String, Object> map = new HashMap<>();
        map.put("code", error.getCode());
        map.put("message", error.getMessage());
        map.put("extra_error_code", error.getExtraErrorCode());
        map.put("extra_error_message", error.getExtraErrorMessage());
        map.put("additional_info", error.getAdditionalInfo());
        return new Gson().toJson(map);
    }

    @Override
    public void isVerifyV2(Activity activity, IChannelCallback<ChannelRealNameVerifyInfo> iChannelCallback) {
        MonitorLoggerHelper.monitorLog(monitorLogger, "real_name_verify", -1);

        // No channel call is made, so the result always reports the user as verified, with code 0.
        ChannelRealNameVerifyInfo realNameVerifyInfo = new ChannelRealNameVerifyInfo();
        realNameVerifyInfo.isVerify = true;
        MonitorLoggerHelper.monitorLog(monitorLogger, "real_name_verify", 0);

        iChannelCallback.onResult(0, realNameVerifyInfo);
    }
}
