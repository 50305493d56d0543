/*
 * Serves RN pages' requests to the SDK. Settings come from the cache service's gsdk_rn_config
 * object through getConfigByKey, which the other static readers build on. appOpenMarketUrl parses
 * an RN URL, merges the caller's params, asks the RN engine for a fragment and turns engine events
 * into IRNPageListener calls. The Douyin methods pass straight through to BRNEnginePlatformDiff.
 */
package com.bytedance.ttgame.module.rn;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bytedance.react.framework.GumihoUrlParser;
import com.bytedance.react.framework.RNConfig;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.cache.ICacheService;
import com.bytedance.ttgame.module.gameprotect.api.ISecureService;
import com.bytedance.ttgame.module.rn.api.IGumihoEngineService;
import com.bytedance.ttgame.module.rn.api.IRNEngineService;
import com.bytedance.ttgame.module.rn.api.IRNPageListener;
import com.bytedance.ttgame.module.rn.api.LinkDouYinAuthCallback;
import com.bytedance.ttgame.module.rn.api.ShareDouYinCallback;
import com.bytedance.ttgame.module.rn.api.ShowDouyinCardCallback;
import com.bytedance.ttgame.module.rn.api.fragment.IGumihoFragmentCallback;
import com.bytedance.ttgame.module.rn.utils.ShareContent;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The RN engine's settings, and what RN pages ask of the SDK: pages opened by URL over the game's
 * activity, store regions, the emulator verdict, and the Douyin jobs (BRNEnginePlatformDiff).
 */
public class RNEngineService implements IRNEngineService {
    /** A value of the settings' "gsdk_rn_config" object; null when absent. */
    public static Object getConfigByKey(String key) {
        ICacheService cache = ModuleManager.INSTANCE.getService(ICacheService.class);
        // A missing cache service and a missing config object both end as null.
        JSONObject config = cache == null ? null : cache.optJsonObject("gsdk_rn_config");
        // opt returns null for an absent key, so callers cannot tell an absent key from a missing
        // config.
        return config == null ? null : config.opt(key);
    }

    /** The page URL of an in-game id, from the settings' "in_game_urls"; null when it has none. */
    public static String getUrlByinGameID(String inGameId) {
        Object urls = getConfigByKey("in_game_urls");
        // A value that is not a JSON object gives null, as does an id missing from it; the
        // fallback passed to optString here is null, not "".
        return urls instanceof JSONObject ? ((JSONObject) urls).optString(inGameId, null) : null;
    }

    /** Whether the settings put the bundles on the new version line ("new_version": true). */
    public static boolean isNewVersion() {
        // Only a JSON boolean true counts: the string "true" is a String, so Boolean.TRUE.equals
        // gives false.
        return Boolean.TRUE.equals(getConfigByKey("new_version"));
    }

    /** The security module's verdict, if it gives it at once; false without one. */
    public static boolean getIsEmulator(Context context) {
        return Boolean.TRUE.equals(emulatorVerdict()[0]);
    }

    /** The brand the security module tells with its verdict; "" without one. */
    public static String getEmulatorBrand() {
        Object brand = emulatorVerdict()[1];
        return brand == null ? "" : (String) brand;
    }

    private static Object[] emulatorVerdict() {
        // A final array lets the anonymous callback hand back values, because inner classes may
        // capture only effectively final locals. Slot 0 holds the Boolean verdict and slot 1 the
        // brand.
        Object[] verdict = new Object[2];
        ISecureService secure = ModuleManager.INSTANCE.getService(ISecureService.class);
        if (secure != null) {
            // The array is returned right after this call, so its slots hold values only if the
            // callback ran before isEmulatorBackUp returned; otherwise both stay null.
            secure.isEmulatorBackUp(new com.bytedance.ttgame.module.gameprotect.api.ISecureEmulatorCallback() {
                @Override
                public void OnSuccess(boolean isEmulator, String brand) {
                    verdict[0] = isEmulator;
                    verdict[1] = brand;
                }

                // A failure writes nothing, which the readers report as false and an empty brand.
                @Override
                public void OnFailed(com.bytedance.ttgame.base.GSDKError gsdkError) {
                }
            });
        }
        return verdict;
    }

    /** The SIM's country, else the locale's, upper case. */
    @Override
    public String getStoreRegionDevice(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // With no telephony service or no SIM country, the default locale's country is used
        // instead.
        String region = telephony == null ? null : telephony.getSimCountryIso();
        // getSimCountryIso gives lowercase codes, so "jp" becomes "JP". Locale.ROOT keeps the case
        // mapping independent of the device locale, where Turkish rules would turn "in" into "İN".
        return (TextUtils.isEmpty(region) ? Locale.getDefault().getCountry() : region).toUpperCase(Locale.ROOT);
    }

    /** The region of the user's store account, as the settings give it ("store_region_user"); "" when not. */
    @Override
    public String getStoreRegionUser() {
        Object region = getConfigByKey("store_region_user");
        // Non-string values are turned into text; for example, the number 7 becomes "7".
        return region == null ? "" : region.toString();
    }

    @Override
    public void appOpenMarketUrl(Activity activity, String url) {
        // Opens the page with no in-game id, extra params or listener, so failures go unreported.
        appOpenMarketUrl(activity, url, null, null, null);
    }

    /**
     * Opens the page of an RN URL (?rctModule=<biz>&rctModuleName=<bundle>&rctModuleParams=<JSON>)
     * over the activity, the URL, the params and the in-game id added to its launch options; a page
     * that fails is replaced by an empty error page.
     */
    @Override
    public void appOpenMarketUrl(Activity activity, String url, String inGameId, Map params, IRNPageListener listener) {
        GumihoUrlParser parser = new GumihoUrlParser(activity, url);
        IGumihoEngineService engine = ModuleManager.INSTANCE.getService(IGumihoEngineService.class);
        // Checked before any work: an unparsable URL, a URL with no module name, a missing RN
        // engine, or an activity without support fragments all end the call here.
        if (!parser.isValid() || TextUtils.isEmpty(parser.getModuleName()) || engine == null
                || !(activity instanceof FragmentActivity)) {
            if (listener != null) {
                // The message names the first cause in this order: engine, activity type, URL. For
                // example, an invalid URL with no engine reports "no RN engine".
                listener.onFailed(engine == null ? "no RN engine" : !(activity instanceof FragmentActivity)
                        ? "the activity can't show a page" : "not a page URL: " + url);
            }
            return;
        }
        // Starts from the params parsed from the URL, so the entries added below override keys of
        // the same name.
        Bundle args = parser.getParamBundle();
        if (params != null) {
            for (Object entry : params.entrySet()) {
                Map.Entry<?, ?> e = (Map.Entry<?, ?>) entry;
                // Keys become strings, so a null key becomes "null". Every value must be
                // Serializable, or the cast throws ClassCastException.
                args.putSerializable(String.valueOf(e.getKey()), (Serializable) e.getValue());
            }
        }
        if (!TextUtils.isEmpty(inGameId)) {
            args.putString(RNConfig.IN_GAME_ID, inGameId);
        }
        // The URL itself always goes in last, overriding any same-named entry from the URL or
        // params.
        args.putString(RNConfig.RN_URL, url);
        // The engine builds the fragment from the URL's channel and module. The fragment is then
        // added over android.R.id.content, the activity's root content area, so the page covers
        // the game's views.
        Fragment page = engine.createGumihoFragment(activity, parser.getChannel(), parser.getModuleName(), args,
                new IGumihoFragmentCallback() {
                    @Override
                    public void onSuccess(Fragment fragment) {
                        if (listener != null) {
                            listener.onPageCreated();
                        }
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        if (listener != null) {
                            // Code and message are joined with a single space; for example, E1 and
                            // timeout give "E1 timeout".
                            listener.onFailed(errorCode + " " + errorMessage);
                        }
                    }

                    // Exit removes the page with commitAllowingStateLoss, which does not throw
                    // after the activity has saved its state, then reports the close reason "exit"
                    // with an empty detail.
                    @Override
                    public void onExit(Fragment fragment) {
                        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
                        if (listener != null) {
                            listener.onClose("exit", "");
                        }
                    }

                    @Override
                    public void onHostBackPressed(Fragment fragment) {
                        // A back press closes the page the same way as an exit, with the same
                        // "exit" reason.
                        onExit(fragment);
                    }

                    @Override
                    public Fragment getErrorFragment() {
                        // A failed page is replaced by a blank Fragment, leaving an empty area
                        // over the activity's content.
                        return new Fragment();
                    }
                }, null);
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, page).commitAllowingStateLoss();
    }

    @Override
    public void shareDouYinContent(Activity activity, HashMap shareModel, ShareDouYinCallback callback) {
        // ShareContent is built from the same map that is also passed on raw; the listener only
        // renames onSuccess to onSucc.
        BRNEnginePlatformDiff.shareToDouYin(shareModel, new ShareContent(shareModel), activity, new BRNEnginePlatformDiff.DyShareListener() {
            @Override
            public void onSuccess(HashMap<String, Object> resultMap) {
                callback.onSucc(resultMap);
            }

            @Override
            public void onFail(String errorCode, String error) {
                callback.onFail(errorCode, error);
            }
        });
    }

    @Override
    public void authDouYinScope(Activity activity, String[] scopes, LinkDouYinAuthCallback callback) {
        // The caller's callback is handed over unchanged, so results arrive exactly as
        // BRNEnginePlatformDiff sends them.
        BRNEnginePlatformDiff.authDouyinScopes(activity, scopes, callback);
    }

    /** The Douyin link's facts, also under "linkAuthResult" (where showDouYinCard reads them). */
    @Override
    public void queryDouYinLinkInfo(LinkDouYinAuthCallback callback) {
        BRNEnginePlatformDiff.queryDouYinLinkInfo(new LinkDouYinAuthCallback() {
            @Override
            public void onSucc(HashMap map) {
                // A shallow copy leaves the original map untouched; for example, {uid=1} yields
                // {uid=1, linkAuthResult={uid=1}}.
                HashMap<String, Object> result = new HashMap<>(map);
                result.put("linkAuthResult", map);
                callback.onSucc(result);
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                callback.onFail(errorCode, errorMsg);
            }
        });
    }

    @Override
    public void showDouYinCard(Activity activity, HashMap cardModel, ShowDouyinCardCallback callback) {
        BRNEnginePlatformDiff.showDouYinCard(activity, cardModel, callback);
    }
}
