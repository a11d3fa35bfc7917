/*
 * Static logging helpers gated by one global debug flag, which is off by default; with it off,
 * info and error output is dropped and rethrowIfDebug lets failures pass.
 */
package app.bridge;

import android.util.Log;

public class BridgeLog {

    public static boolean debug = false;

    public static void logInfo(String message) {
        if (debug) Log.i("JsBridge2", message);
    }

    public static void logStackTrace(String message, Throwable e) {
        if (debug) message += "Stacktrace: " + Log.getStackTraceString(e);
        logMessage(message);
    }

    public static void logError(String message, Throwable e) {
        if (debug) {
            Log.e("JsBridge2", message, e);
            Log.e("JsBridge2", "Stacktrace: " + Log.getStackTraceString(e));
        }
    }

    public static void logMessage(String message) {
    }

    /**
     * Outside debug mode this returns normally, so the caller ignores the bad input and goes on.
     */
    public static void rethrowIfDebug(RuntimeException exception) {
        if (debug) throw exception;
    }

    public static void setDebug(boolean debug) {
        BridgeLog.debug = debug;
    }
}
