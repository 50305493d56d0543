/*
 * Static helpers that format a millisecond duration as a clock string and turn progress into a
 * rounded percentage. formatTime splits the duration into hours, minutes and seconds, then chooses
 * which fields to pass by comparing the format argument with TIME_FORMAT_WITH_HOURS.
 */
package com.bytedance.sdk.open.aweme.openprofile;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class TimeFormatUtils {

    public static ChangeQuickRedirect changeQuickRedirect;

    public static final String TIME_FORMAT_WITH_HOURS = "%d:%02d:%02d";
    public static final String TIME_FORMAT_MINUTES = "%02d:%02d";

    public static float clamp(float s, float min, float max) {
        return s < min ? min : (s > max ? max : s);
    }

    public static String formatTime(int millis, String format) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(millis), format}, null, changeQuickRedirect, true, "3ffb790d13ee7e53416c62b1e4cfef99");
        if (proxyResult != null) {
            return (String) proxyResult.result;
        }
        // Negative durations are treated as 0, giving "00:00" or "0:00:00".
        millis = Math.max(millis, 0);

        int hours = millis / (1000 * 60 * 60);
        int totalMinutes = millis / (1000 * 60);
        int minutes = totalMinutes % 60;
        int seconds = millis / 1000 % 60;

        // Any format other than the hours constant receives exactly two ints. For example,
        // 3,725,000 ms gives "1:02:05" with hours and "62:05" with TIME_FORMAT_MINUTES.
        if (TIME_FORMAT_WITH_HOURS.equals(format)) {
            return String.format(format, hours, minutes, seconds);
        } else {
            // without an hour field the minutes are not wrapped at 60
            return String.format(format, totalMinutes, seconds);
        }

    }

    public static int getPercent(int progress, int max) {
        if (max <= 0) {
            return 0;
        }
        // Adding 0.5 before truncating rounds half up: 2 of 3 gives 66.67 + 0.5, which becomes 67.
        // A max of 0 or less returns 0 and avoids dividing by zero.
        return (int) (progress * 100.0F / max + 0.5F);
    }
}
