/*
 * Forwards each message to android.util.Log at the debug, info, warn, error or verbose level,
 * passing it through String.valueOf first so a null message is logged as the text "null". Each
 * alias calls one of the five tagged methods, which are the only places that touch Log.
 */
package unnamed;

import android.util.Log;

/**
 * Static logging facade over android.util.Log. The files call each level under several names
 * (log, debug, d, logDebug are one level); the one-argument forms log under a default tag.
 */
public final class Logger {
    /**
     * Used as the tag by every one-argument method in this class.
     */
    private static final String DEFAULT_TAG = "App";

    private Logger() {
    }

    /**
     * Every debug-level alias, tagged or not, ends up in this method.
     */
    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void debug(String message) {
        debug(DEFAULT_TAG, message);
    }

    public static void log(String tag, String message) {
        debug(tag, message);
    }

    public static void log(String message) {
        debug(DEFAULT_TAG, message);
    }

    public static void d(String tag, String message) {
        debug(tag, message);
    }

    public static void d(String message) {
        debug(DEFAULT_TAG, message);
    }

    public static void logDebug(String message) {
        debug(DEFAULT_TAG, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void info(String message) {
        info(DEFAULT_TAG, message);
    }

    public static void logInfo(String tag, String message) {
        info(tag, message);
    }

    public static void logInfo(String message) {
        info(DEFAULT_TAG, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void warn(String message) {
        warn(DEFAULT_TAG, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    /**
     * Error has no one-argument form under the name error; this is it.
     */
    public static void logError(String message) {
        error(DEFAULT_TAG, message);
    }

    /**
     * Verbose has only this tagged form, with no default-tag variant.
     */
    public static void logVerbose(String tag, String message) {
        Log.v(tag, String.valueOf(message));
    }
}
