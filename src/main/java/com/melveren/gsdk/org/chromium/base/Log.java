/*
 * Thin wrapper over android.util.Log that adds printf-style formatting and trace extraction.
 */
package com.melveren.gsdk.org.chromium.base;

/** android.util.Log with format arguments; a Throwable as last argument is logged with its trace. */
public class Log {
    public static final int VERBOSE = android.util.Log.VERBOSE;
    public static final int DEBUG = android.util.Log.DEBUG;

    public static boolean isLoggable(String tag, int level) {
        return android.util.Log.isLoggable(tag, level);
    }

    public static void i(String tag, String messageTemplate, Object... args) {
        android.util.Log.i(tag, format(messageTemplate, args), throwable(args));
    }

    public static void e(String tag, String messageTemplate, Object... args) {
        android.util.Log.e(tag, format(messageTemplate, args), throwable(args));
    }

    private static String format(String template, Object... args) {
        // With no args the template is used as is, so a literal "%" prints unchanged; with args, a
        // trailing Throwable is also a format argument, e.g. e("T", "failed: %s", ex) logs
        // "failed: " plus ex.toString() and its trace.
        return args == null || args.length == 0 ? template : String.format(template, args);
    }

    private static Throwable throwable(Object... args) {
        return args != null && args.length > 0 && args[args.length - 1] instanceof Throwable
                ? (Throwable) args[args.length - 1] : null;
    }
}
