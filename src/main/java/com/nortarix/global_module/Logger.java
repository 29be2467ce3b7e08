package com.nortarix.global_module;

import android.util.Log;

import java.util.Locale;

/**
 * The app's Java logging. Messages reach the Android log only while the Java log flag is on.
 */
public class Logger {
    private static volatile boolean sJavaLogFlagEnable = false;

    public static void setJavaLogFlagEnable(boolean enable) {
        sJavaLogFlagEnable = enable;
    }

    /**
     * Logs a format string with its arguments; without arguments the message is written as it is.
     */
    public static void logmsg(String tag, String format, Object... args) {
        if (sJavaLogFlagEnable) {
            Log.d(tag, args.length == 0 ? format : String.format(Locale.getDefault(), format, args));
        }
    }
}
