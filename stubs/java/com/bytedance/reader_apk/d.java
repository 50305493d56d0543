// Stand-in for the APK channel reader (minified com.bytedance.reader_apk.d.a), which can't be had:
// it reads the channel that a packer wrote into the APK, here as an entry
// META-INF/gsdkchannel_<channel>; "" when the APK holds none.
package com.bytedance.reader_apk;

import android.content.Context;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class d {
    private static final String PREFIX = "META-INF/gsdkchannel_";

    private d() {
    }

    public static String a(Context context) {
        String apk = context.getApplicationInfo().sourceDir;
        if (apk == null) {
            return "";
        }
        try (ZipFile zip = new ZipFile(apk)) {
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                String name = e.nextElement().getName();
                if (name.startsWith(PREFIX)) {
                    return name.substring(PREFIX.length());
                }
            }
        } catch (Exception ignored) {
            // no APK file to read
        }
        return "";
    }
}
