/*
 * Filters log calls by one process-wide level before passing them to android.util.Log. Each
 * severity has three forms: a message alone under the tag "Logger", a tag with a message, and a
 * tag with a message and a throwable. A call is written only when mLevel is at or below that
 * call's severity, so raising the level silences the lower severities. The single-argument forms
 * delegate to the tag-and-message form, so each severity's level check sits in two methods.
 */
package com.bytedance.frameworks.baselib.cls.utils;

import android.util.Log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class Logger {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final static String TAG = "Logger";

    /**
     * Defaults to INFO, so verbose and debug calls are dropped until setLogLevel lowers the level.
     */
    static int mLevel = Log.INFO;

    /**
     * Accepts any Log priority constant; a value above ERROR, such as Log.ASSERT, silences every
     * method here.
     */
    public static void setLogLevel(int logLevel) {
        mLevel = logLevel;
    }

    public static int getLogLevel() {
        return mLevel;
    }

    /**
     * True only at VERBOSE or DEBUG; callers use it to skip building debug-only strings, as the
     * task wrapper does before timing a run.
     */
    public static boolean debug() {
        return mLevel <= Log.DEBUG;
    }

    public static void v(String msg) {
        if (PatchProxy.proxy(new Object[]{msg}, null, changeQuickRedirect, true, "d8e382bb405a43ef3a51b307f27d0077") != null) {
            return;
        }
        // Uses the class tag and delegates, so the null and level checks are not repeated here.
        v(TAG, msg);
    }

    public static void v(String tag, String msg) {
        if (PatchProxy.proxy(new Object[]{tag, msg}, null, changeQuickRedirect, true, "fec0e592deec5364d588f1c369bcf6c2") != null) {
            return;
        }
        // A null message is dropped here, but the three-argument form below still logs when only a
        // throwable is given.
        if (msg == null) {
            return;
        }

        // VERBOSE is the lowest level, so this passes only when mLevel is at VERBOSE or below.
        if (mLevel <= Log.VERBOSE) {
            Log.v(tag, msg);
        }
    }

    public static void v(String tag, String msg, Throwable t) {
        if (PatchProxy.proxy(new Object[]{tag, msg, t}, null, changeQuickRedirect, true, "2a7116b42a8eb94664827479b213744d") != null) {
            return;
        }
        // The call is dropped only when both the message and the throwable are null.
        if (msg == null && t == null) {
            return;
        }

        if (mLevel <= Log.VERBOSE) {
            Log.v(tag, msg, t);
        }
    }

    public static void d(String msg) {
        if (PatchProxy.proxy(new Object[]{msg}, null, changeQuickRedirect, true, "b4905799aacfcd1e4a23169a1698e29e") != null) {
            return;
        }
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (PatchProxy.proxy(new Object[]{tag, msg}, null, changeQuickRedirect, true, "15842c911c89bde4e4e85a7a25f8e117") != null) {
            return;
        }
        // Follows the same null rule as the other two-argument methods.
        if (msg == null) {
            return;
        }

        // With the default INFO (4) against DEBUG (3), this check fails, so nothing is written
        // until the level is lowered.
        if (mLevel <= Log.DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void d(String tag, String msg, Throwable t) {
        if (PatchProxy.proxy(new Object[]{tag, msg, t}, null, changeQuickRedirect, true, "e47e734a78ccd719a76f69b0e3493984") != null) {
            return;
        }
        if (msg == null && t == null) {
            return;
        }

        if (mLevel <= Log.DEBUG) {
            Log.d(tag, msg, t);
        }
    }

    public static void i(String msg) {
        if (PatchProxy.proxy(new Object[]{msg}, null, changeQuickRedirect, true, "45e8b139d26855fddbcaa51642c5b460") != null) {
            return;
        }
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (PatchProxy.proxy(new Object[]{tag, msg}, null, changeQuickRedirect, true, "5e274c2bdf77eb60b80ede3a88a85ef2") != null) {
            return;
        }
        if (msg == null) {
            return;
        }

        // Passes at the default level, so info calls are written unless setLogLevel raises the
        // level to WARN or higher.
        if (mLevel <= Log.INFO) {
            Log.i(tag, msg);
        }
    }

    public static void i(String tag, String msg, Throwable t) {
        if (PatchProxy.proxy(new Object[]{tag, msg, t}, null, changeQuickRedirect, true, "edc0edf1065f2bd56824eeb87f710710") != null) {
            return;
        }
        if (msg == null && t == null) {
            return;
        }

        if (mLevel <= Log.INFO) {
            Log.i(tag, msg, t);
        }
    }

    public static void w(String msg) {
        if (PatchProxy.proxy(new Object[]{msg}, null, changeQuickRedirect, true, "ef0ffae6d8338b1e4904f9bc2b839073") != null) {
            return;
        }
        w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        if (PatchProxy.proxy(new Object[]{tag, msg}, null, changeQuickRedirect, true, "559add3fc45af01bfd34b2d3275d47b7") != null) {
            return;
        }
        if (msg == null) {
            return;
        }

        // For example, after setLogLevel(Log.ERROR) the check is 6 <= 5, which is false, so
        // warnings are dropped.
        if (mLevel <= Log.WARN) {
            Log.w(tag, msg);
        }
    }

    public static void w(String tag, String msg, Throwable t) {
        if (PatchProxy.proxy(new Object[]{tag, msg, t}, null, changeQuickRedirect, true, "017558188e357ff9a05dd0c6af104591") != null) {
            return;
        }
        if (msg == null && t == null) {
            return;
        }

        if (mLevel <= Log.WARN) {
            Log.w(tag, msg, t);
        }
    }

    public static void e(String msg) {
        if (PatchProxy.proxy(new Object[]{msg}, null, changeQuickRedirect, true, "2197df502e478901d231097e7bfe5d71") != null) {
            return;
        }
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (PatchProxy.proxy(new Object[]{tag, msg}, null, changeQuickRedirect, true, "dab36e6f93dc81a73643f3df73ffc781") != null) {
            return;
        }
        if (msg == null) {
            return;
        }

        // ERROR is the highest level checked here, so errors are written at every setting up to
        // ERROR.
        if (mLevel <= Log.ERROR) {
            Log.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable t) {
        if (PatchProxy.proxy(new Object[]{tag, msg, t}, null, changeQuickRedirect, true, "f85938d8391fa5d864f2120f90ea9802") != null) {
            return;
        }
        if (msg == null && t == null) {
            return;
        }

        // Follows the same both-null rule as the other three-argument methods, with the tag
        // supplied by the caller.
        if (mLevel <= Log.ERROR) {
            Log.e(tag, msg, t);
        }
    }
}
