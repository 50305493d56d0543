/*
 * Lazily created single instance that reads and sets screen brightness for an Activity window and
 * the music-stream volume, both as 0–1 ratios. Brightness is read from the window attribute, or,
 * when the window has no override, from the system setting divided by the device's maximum
 * brightness. setVolume and getVolumeRatio share a cached AudioManager and stream maximum, which
 * are filled on first use. Exceptions are swallowed and a default value is returned.
 */
package com.bytedance.sdk.open.aweme.openprofile;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class BrightnessVolumeHelper {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static BrightnessVolumeHelper instance;

    public static ChangeQuickRedirect changeQuickRedirect;

    public static BrightnessVolumeHelper getInstance() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "85f6aa4b394cc84657ef315cd8c07387");
        if (proxyResult != null) {
            return (BrightnessVolumeHelper) proxyResult.result;
        }
        if (instance == null) {
            instance = new BrightnessVolumeHelper();
        }
        return instance;
    }

    /**
     * Fallback maximum, used when the platform resource cannot be found.
     */
    private static final int MAX_BRIGHTNESS = 255;
    /**
     * Cached device maximum; 0 means it has not been found yet, so the resource lookup repeats on
     * every call until it succeeds.
     */
    private int maxBrightness;
    /**
     * 0 until the STREAM_MUSIC maximum is first read; setVolume and getVolumeRatio both fill and
     * reuse it.
     */
    private int maxVolume;
    private AudioManager audioManager;

    private BrightnessVolumeHelper() {
    }

    public float getScreenBrightness(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, "85d9f34dd5e90b3a6ae0f4771cb01127");
        if (proxyResult != null) {
            return (Float) proxyResult.result;
        }
        // Full brightness is returned when the context is not an Activity or when anything below
        // throws.
        float brightness = 1.0F;
        try {
            if (!(context instanceof Activity)) {
                return brightness;
            }

            Activity activity = (Activity) context;
            float rate = activity.getWindow().getAttributes().screenBrightness;
            // A negative window value means the window has no brightness override. For example, a
            // system setting of 128 with a maximum of 255 gives about 0.502.
            if (rate < 0.0F) {
                // the window follows the system setting, so read it from there
                try {
                    int grade = Settings.System.getInt(activity.getApplication().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                    int max = getMaxScreenBrightness();
                    brightness = ((float) grade) * 1.0F / max;

                } catch (Exception ignore) {
                    // If the setting cannot be read, the negative window value is returned as is,
                    // so callers can receive a value below 0.
                    brightness = rate;
                }
            } else {
                brightness = rate;
            }
        } catch (Exception e) {
        }
        return brightness;
    }

    private int getMaxScreenBrightness() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "c894a89524f7649062e31834f60d8c26");
        if (proxyResult != null) {
            return (Integer) proxyResult.result;
        }
        if (maxBrightness > 0) {
            return maxBrightness;
        }
        try {
            Resources res = Resources.getSystem();
            // getIdentifier returns 0 when the platform has no such resource.
            int id = res.getIdentifier("config_screenBrightnessSettingMaximum", "integer", "android");
            if (id != 0) {
                maxBrightness = res.getInteger(id);
                return maxBrightness;
            }
        } catch (Exception ignore) {
        }
        // This fallback is not cached, so a later call tries the lookup again.
        return MAX_BRIGHTNESS;
    }

    public void setWindowBrightness(Activity activity, float brightness) {
        if (PatchProxy.proxy(new Object[]{activity, new Float(brightness)}, this, changeQuickRedirect, false, "41ca52f665744ba77a9f764d6eb3635c") != null) {
            return;
        }
        try {
            Window window = activity.getWindow();
            WindowManager.LayoutParams layoutParams = null;
            if (window != null) {
                layoutParams = window.getAttributes();
            }
            if (layoutParams != null) {
                // The value is stored without clamping; on Android a negative value returns the
                // window to the system brightness.
                layoutParams.screenBrightness = brightness;
                window.setAttributes(layoutParams);
            }

        } catch (Exception e) {
        }
    }

    public void setVolume(Context context, float volume) {
        if (PatchProxy.proxy(new Object[]{context, new Float(volume)}, this, changeQuickRedirect, false, "2e7e335069aa76952e9730664d5af3e7") != null) {
            return;
        }
        try {
            if (audioManager == null) {
                // Created once and shared with getVolumeRatio.
                audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            }
            if (maxVolume <= 0) {
                maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            }
            // The ratio is clamped and then truncated. For example, with a maximum of 15, a volume
            // of 0.5 gives 7 and a volume of 1.3 gives 15; flag 0 shows no system volume UI.
            int newVolume = (int) (maxVolume * clamp(volume, 0.0F, 1.0F));
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);
        } catch (Exception ignore) {
        }
    }

    public float getVolumeRatio(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, "e889241e4c90512ed2a81b4d16d3e8f2");
        if (proxyResult != null) {
            return (Float) proxyResult.result;
        }
        float ratio = 0.0F;
        try {
            if (audioManager == null) {
                audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            }
            if (maxVolume <= 0) {
                maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            }
            int currVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // For example, a current volume of 7 with a maximum of 15 gives about 0.467.
            ratio = 1.0F * currVolume / maxVolume;
        } catch (Exception ignore) {
        }
        // 0 when the service or stream lookup throws.
        return ratio;
    }

    private float clamp(float value, float min, float max) {
        if (value < min) {
            return min;
        }
        return value > max ? max : value;
    }
}
