/*
 * Static wrappers over android.util.Log at six priority levels, each prefixing the message with
 * the current Date.toString() text with no separator between them. Every method first checks
 * LOGGING_ENABLED and, when it is false, creates no Date and logs nothing.
 */
package com.ralvivan;

import android.util.Log;

import java.util.Date;

public class XdslLog {

    // Logging is only on when this class carries the name "LogXdslBase"
    private static boolean LOGGING_ENABLED = XdslLog.class.getSimpleName().equals("LogXdslBase");

    public static void logAssert(String tag, String msg) {
        if (LOGGING_ENABLED) {
            Date now = new Date();
            // Uses Log.println with the ASSERT priority; the other methods call the matching Log
            // shorthand.
            Log.println(Log.ASSERT, tag, now.toString() + msg);
        }
    }

    public static void logError(String tag, String msg) {
        if (LOGGING_ENABLED) {
            Date now = new Date();
            Log.e(tag,  now.toString() + msg);
        }
    }

    public static void logWarn(String tag, String msg) {
        if (LOGGING_ENABLED) {
            Date now = new Date();
            Log.w(tag,  now.toString() + msg);
        }
    }

    public static void logInfo(String tag, String msg) {
        if (LOGGING_ENABLED) {
            Date now = new Date();
            Log.i(tag,  now.toString() + msg);
        }
    }

    public static void logDebug(String tag, String msg) {
        if (LOGGING_ENABLED) {
            Date now = new Date();
            Log.d(tag,  now.toString() + msg);
        }
    }

    public static void logVerbose(String tag, String msg) {
        if (LOGGING_ENABLED) {
            Date now = new Date();
            Log.v(tag,  now.toString() + msg);
        }
    }
}
