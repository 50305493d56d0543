/*
 * Decodes Base64, shows toasts, and dispatches JSON actions that open the privacy policy or user
 * agreement page. superGeneralAction picks an Activity from the JSON or from Unity, then
 * openPrivacyUrl or openUserUrl asks the RocketCn singleton for protocol addresses through a
 * proxied ICallback. On success, PrivacyCallbackHandler reads the chosen URL and passes it to
 * showInWebview. Every SDK type is reached by reflection, and the reflective steps print and
 * swallow their own exceptions.
 */
package com.bytedance.ttgame.channelapi;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.json.JSONObject;

public class SmallUtils {
    public static String TAG = "gsdk_messi";

    /**
     * Values of the JSON "code" field that superGeneralAction acts on: 1 opens the privacy policy,
     * 2 the user agreement.
     */
    public static int ACTION_OPEN_PRIVACY_URL = 1;
    public static int ACTION_OPEN_USER_URL = 2;

    /**
     * superGeneralAction does not dispatch on these codes.
     */
    public static int ACTION_CLOSE_ACCOUNT = 10;
    public static int ACTION_CHANNEL_OPPO_DO_HANGUP_UPDATE = 20;

    /**
     * JSON key under which the caller may put the Activity object itself, read with opt rather
     * than as a string.
     */
    public static String GENERAL_ACTION_KEY_ACTIIVTY = "activity";

    /**
     * Returns null for null input or when Base64.decode throws on malformed data; bytes become
     * text in the platform default charset.
     */
    public static String decodeBase64(String toBeDecodeStr) {
        if (toBeDecodeStr == null) {
            return null;
        }
        String decodeStr = null;
        try {
            decodeStr = new String(Base64.decode(toBeDecodeStr, Base64.DEFAULT));
        } catch (Exception ignored) {
        }
        return decodeStr;
    }

    public static void toast(Context context, String msg) {
        if (context != null && msg != null) {
            // The application context is used so the toast does not hold the passed Activity; a
            // null context or message shows nothing.
            Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static void superGeneralAction(JSONObject generalAction) {
        try {
            // A missing or unparsable code becomes Integer.MIN_VALUE, which matches no action, so
            // the JSON is only logged.
            int code = generalAction.optInt("code", Integer.MIN_VALUE);
            Log.d(TAG, "general_action: " + generalAction.toString());

            if (code == ACTION_OPEN_PRIVACY_URL) {
                // The cast throws if the key holds a non-Activity object; the outer catch swallows
                // it and nothing opens.
                Activity activity = (Activity) generalAction.opt(GENERAL_ACTION_KEY_ACTIIVTY);
                if (activity == null) {
                    activity = tryFetchUnityActivity();
                }

                // Only logged: the call below still runs with a null activity.
                if (activity == null) {
                    Log.e(TAG, "未找到需要的activity");
                }

                openPrivacyUrl(activity);
            } else if (code == ACTION_OPEN_USER_URL) {
                Activity activity = (Activity) generalAction.opt(GENERAL_ACTION_KEY_ACTIIVTY);
                if (activity == null) {
                    activity = tryFetchUnityActivity();
                }

                if (activity == null) {
                    Log.e(TAG, "未找到需要的activity");
                }

                openUserUrl(activity);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads UnityPlayer's static currentActivity field; returns null if Unity is absent or the
     * field cannot be read.
     */
    public static Activity tryFetchUnityActivity() {
        try {
            Class<?> unityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer");
            Field currentActivityField = unityPlayerClass.getDeclaredField("currentActivity");
            return (Activity) currentActivityField.get(null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The proxy tagged 0 makes the success payload's privacyPolicy URL open in a web view; a
     * missing class or method is caught and printed.
     */
    private static void openPrivacyUrl(Activity activity) {
        try {
            Class<?> rocketCnClass = Class.forName("com.bytedance.ttgame.rocketapi.RocketCn");
            Method getInstanceMethod = rocketCnClass.getDeclaredMethod("getInstance");
            Object rocketCnInstance = getInstanceMethod.invoke(null);
            Class<?> callbackInterface = Class.forName("com.bytedance.ttgame.framework.module.callback.ICallback");
            Method protocolAddressMethod = rocketCnClass.getDeclaredMethod("protocolAddress", Activity.class, callbackInterface);
            Object proxy = Proxy.newProxyInstance(
                    callbackInterface.getClassLoader(),
                    new Class[]{callbackInterface},
                    new PrivacyCallbackHandler(0, activity)
            );
            protocolAddressMethod.invoke(rocketCnInstance, activity, proxy);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same lookup as openPrivacyUrl, but handler tag 1 opens the userAgreementUrl instead.
     */
    private static void openUserUrl(Activity activity) {
        try {
            Class<?> rocketCnClass = Class.forName("com.bytedance.ttgame.rocketapi.RocketCn");
            Method getInstanceMethod = rocketCnClass.getDeclaredMethod("getInstance");
            Object rocketCnInstance = getInstanceMethod.invoke(null);
            Class<?> callbackInterface = Class.forName("com.bytedance.ttgame.framework.module.callback.ICallback");
            Method protocolAddressMethod = rocketCnClass.getDeclaredMethod("protocolAddress", Activity.class, callbackInterface);
            Object proxy = Proxy.newProxyInstance(
                    callbackInterface.getClassLoader(),
                    new Class[]{callbackInterface},
                    new PrivacyCallbackHandler(1, activity)
            );
            protocolAddressMethod.invoke(rocketCnInstance, activity, proxy);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gets the IWebViewService component from RocketCn and calls showWebView with the context, an
     * empty string, the URL and a callback proxy that only logs.
     */
    private static void showInWebview(String url, Context context) {
        try {
            Class<?> rocketCnClass = Class.forName("com.bytedance.ttgame.rocketapi.RocketCn");
            Method getInstanceMethod = rocketCnClass.getDeclaredMethod("getInstance");
            Object rocketCnInstance = getInstanceMethod.invoke(null);
            Method getComponentMethod = rocketCnClass.getDeclaredMethod("getComponent", Class.class);
            Class<?> webviewServiceClass = Class.forName("com.bytedance.ttgame.module.webview.api.IWebViewService");
            Object webViewService = getComponentMethod.invoke(rocketCnInstance, webviewServiceClass);
            Class<?> webviewCallbackClass = Class.forName("com.bytedance.ttgame.module.webview.api.IWebViewErrorCodeCallback");
            // getDeclaredMethod searches only the service's concrete runtime class, not its
            // superclasses or interfaces, so showWebView must be declared there.
            Method showWebViewMethod = webViewService.getClass().getDeclaredMethod("showWebView", Context.class, String.class, String.class, webviewCallbackClass);
            Object proxy = Proxy.newProxyInstance(
                    webviewCallbackClass.getClassLoader(),
                    new Class[]{webviewCallbackClass},
                    new WebviewHandler()
            );
            showWebViewMethod.invoke(webViewService, context, "", url, proxy);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Answers every method called on the web-view callback proxy by logging its name and returning
     * null.
     */
    private static class WebviewHandler implements InvocationHandler {
        public WebviewHandler() {
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            Log.d(TAG, "webview callback, method: " + method.getName());
            return null;
        }
    }

    /**
     * Callback proxy for protocolAddress; type 0 picks the privacy policy URL, type 1 the user
     * agreement URL, and any other value shows nothing.
     */
    private static class PrivacyCallbackHandler implements InvocationHandler {
        int type;
        Activity activity;

        public PrivacyCallbackHandler(int type, Activity activity) {
            this.type = type;
            this.activity = activity;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            try {
                Log.d(TAG, "IsVerifyV2 callback, method: " + method);

                if (method.getName().equals("onSuccess")) {
                    // Both fields are looked up before branching on type, so if either is missing
                    // the exception is caught and no page opens.
                    Class<?> unifyConfigDataClass = args[0].getClass();
                    Field userUrlField = unifyConfigDataClass.getDeclaredField("userAgreementUrl");
                    Field privacyUrlField = unifyConfigDataClass.getDeclaredField("privacyPolicy");

                    if (type == 0) {
                        showInWebview((String) privacyUrlField.get(args[0]), activity);
                    } else if (type == 1) {
                        showInWebview((String) userUrlField.get(args[0]), activity);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
