// Stand-in for the UC (Aligames) game channel SDK, a sign-in and billing service that can't be had
// here. It keeps the session and the cashier's order, and delivers its answers as the SDK does: as
// events, on the main thread, to the methods of the registered receivers marked
// @Subscribe(event = N). The user's own actions on the SDK's screens are the user* methods. It
// takes no money: whether an order is paid is for the payment server to say.
package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UCGameSdk {
    private static final UCGameSdk SDK = new UCGameSdk();

    private final List<SDKEventReceiver> receivers = new CopyOnWriteArrayList<>();
    private boolean initialized;
    private boolean loginShown;
    private boolean exitShown;
    private String account;
    private int sessions;
    private OrderInfo cashier;

    public static UCGameSdk defaultSdk() {
        return SDK;
    }

    /** A new process: no receivers, no session (each test's app starts afresh). */
    public synchronized void reset() {
        receivers.clear();
        initialized = loginShown = exitShown = false;
        sessions = 0;
        account = null;
        cashier = null;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.add(receiver);
    }

    /** Events are no longer delivered to this receiver. */
    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.remove(receiver);
    }

    /** Event 1 when the game id is valid, else 2. */
    public synchronized void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        need(activity);
        Object game = params == null ? null : params.get("gameParams");
        if (game instanceof ParamInfo && ((ParamInfo) game).getGameId() > 0) {
            initialized = true;
            post(1, null);
        } else {
            post(2, "invalid gameId");
        }
    }

    /** Shows the login window; the user answers it (event 4 or 5). */
    public synchronized void login(Activity activity, SDKParams params) throws AliLackActivityException {
        need(activity);
        if (!initialized) {
            post(5, "sdk not initialized");
            return;
        }
        loginShown = true;
    }

    /** Event 13 when a session ends, 14 when there is none. */
    public synchronized void logout(Activity activity, SDKParams params) throws AliLackActivityException {
        need(activity);
        post(account == null ? 14 : 13, null);
        account = null;
    }

    /** Shows the exit dialog; the user answers it (event 15 or 16). */
    public synchronized void exit(Activity activity, SDKParams params) throws AliLackActivityException {
        need(activity);
        exitShown = true;
    }

    /** Opens the cashier for the signed-in account's order (amount in yuan, the cp's order id and sign). */
    public synchronized void pay(Activity activity, SDKParams params) throws AliLackActivityException {
        need(activity);
        if (account == null) {
            throw new IllegalStateException("not logged in");
        }
        for (String key : new String[]{"accountId", "cpOrderId", "amount", "sign"}) {
            if (params.get(key) == null || params.get(key).toString().isEmpty()) {
                throw new IllegalArgumentException("missing " + key);
            }
        }
        float amount = Float.parseFloat(params.get("amount").toString());
        cashier = new OrderInfo("uc_" + params.get("cpOrderId"), amount, 0, "");
    }

    /** The user signs in, in the login window or from the SDK's menu: event 4 with a new session id. */
    public synchronized void userSignIn(String account) {
        loginShown = false;
        this.account = account;
        post(4, "sid_" + account + "_" + (++sessions));
    }

    public synchronized void userCloseLogin() {
        if (!loginShown) {
            throw new IllegalStateException("no login window");
        }
        loginShown = false;
        post(5, "user closed the login window");
    }

    /** The user logs out from the SDK's menu. */
    public synchronized void userLogout() {
        account = null;
        post(13, null);
    }

    /** The user asks, from the SDK's menu, to change account: event 23. */
    public synchronized void userSwitchAccount() {
        post(23, account);
    }

    public synchronized void userAnswerExit(boolean exit) {
        if (!exitShown) {
            throw new IllegalStateException("no exit dialog");
        }
        exitShown = false;
        post(exit ? 15 : 16, exit ? "exit" : "cancel");
    }

    /** The user submits the cashier's order with a pay way: event 7 (the order is made, not paid). */
    public synchronized void userSubmitPayment(int payWay, String payWayName) {
        OrderInfo order = openCashier();
        cashier = new OrderInfo(order.getOrderId(), order.getOrderAmount(), payWay, payWayName);
        post(7, cashier);
    }

    /** The user leaves the cashier: event 8 with its order. */
    public synchronized void userLeaveCashier() {
        post(8, openCashier());
        cashier = null;
    }

    private OrderInfo openCashier() {
        if (cashier == null) {
            throw new IllegalStateException("no cashier");
        }
        return cashier;
    }

    private static void need(Activity activity) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
    }

    private void post(final int event, final Object arg) {
        final List<SDKEventReceiver> now = new ArrayList<>(receivers);
        new Handler(Looper.getMainLooper()).post(() -> {
            for (SDKEventReceiver receiver : now) {
                deliver(receiver, event, arg);
            }
        });
    }

    private static void deliver(SDKEventReceiver receiver, int event, Object arg) {
        for (Method method : receiver.getClass().getDeclaredMethods()) {
            Subscribe subscribe = method.getAnnotation(Subscribe.class);
            if (subscribe != null && subscribe.event() == event) {
                method.setAccessible(true);
                try {
                    method.invoke(receiver, method.getParameterCount() == 0 ? new Object[0] : new Object[]{arg});
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
