/*
 * Thin static wrappers over android.util.Log for debug lines and errors; the exception variants
 * all end in logError.
 */
package utils;

import android.util.Log;

/**
 * Logging only; nothing here changes the app's flow.
 */
public final class AppLog {

    private AppLog() {
    }

    public static void logDebug(String tag, String message) {
        // String.valueOf turns a null message into the text "null", since Log rejects a null
        // message.
        Log.d(tag, String.valueOf(message));
    }

    public static void logError(String tag, Throwable throwable) {
        // Passing the throwable as well writes its stack trace after the message.
        Log.e(tag, String.valueOf(throwable), throwable);
    }

    public static void logException(String tag, Exception exception) {
        logError(tag, exception);
    }

    public static void handleException(String tag, Exception exception) {
        logError(tag, exception);
    }
}
