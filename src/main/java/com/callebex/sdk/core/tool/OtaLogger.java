package com.callebex.sdk.core.tool;

import android.util.Log;

/**
 * The SDK's logger. Callers pass android.util.Log priorities; any other level is dropped.
 */
public final class OtaLogger {

    private static boolean debugMode = false;

    private OtaLogger() {
    }

    public static void setDebugMode(boolean debugMode) {
        OtaLogger.debugMode = debugMode;
    }

    public static boolean isInDebugMode() {
        return debugMode;
    }

    public static void log(int priority, String tag, String message) {
        if (priority >= Log.VERBOSE && priority <= Log.ASSERT) {
            Log.println(priority, tag, message);
        }
    }
}
