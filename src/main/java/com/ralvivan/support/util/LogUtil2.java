/*
 * Static logging facade that joins any number of arguments into one string and writes it to
 * android.util.Log at a chosen priority. The six level methods each call Log directly, the
 * short-named methods forward to them, and all message text is built by formatArgs. None of these
 * methods reads isEnabled, which only reports SenterLog's flag.
 */
package com.ralvivan.support.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;

public class LogUtil2 {

    public static void logAssert(String TAG, Object... objs) {
        // Log.println takes the priority as an argument, which is how the ASSERT level is written
        // here.
        Log.println(Log.ASSERT, TAG, formatArgs(objs));
    }

    public static void logError(String TAG, Object... objs) {
        Log.e(TAG, formatArgs(objs));
    }

    public static void logWarn(String TAG, Object... objs) {
        Log.w(TAG, formatArgs(objs));
    }

    public static void logInfo(String TAG, Object... objs) {
        Log.i(TAG, formatArgs(objs));
    }

    public static void logDebug(String TAG, Object... objs) {
        Log.d(TAG, formatArgs(objs));
    }

    public static void logVerbose(String TAG, Object... objs) {
        Log.v(TAG, formatArgs(objs));
    }

    // Shorter names the SDK's callers use for the same levels.
    public static void verbose(String TAG, Object... objs) { logVerbose(TAG, objs); }
    public static void debug(String TAG, Object... objs) { logDebug(TAG, objs); }
    public static void info(String TAG, Object... objs) { logInfo(TAG, objs); }
    public static void warn(String TAG, Object... objs) { logWarn(TAG, objs); }
    public static void error(String TAG, Object... objs) { logError(TAG, objs); }
    /**
     * record and log write at info level, the same as info and i.
     */
    public static void record(String TAG, Object... objs) { logInfo(TAG, objs); }
    public static void log(String TAG, Object... objs) { logInfo(TAG, objs); }
    /**
     * There is no separate cause handling; an exception among the arguments is expanded by
     * formatArgs like any other argument.
     */
    public static void logVerboseWithCause(String TAG, Object... objs) { logVerbose(TAG, objs); }
    public static void v(String TAG, Object... objs) { logVerbose(TAG, objs); }
    public static void d(String TAG, Object... objs) { logDebug(TAG, objs); }
    public static void i(String TAG, Object... objs) { logInfo(TAG, objs); }
    public static void w(String TAG, Object... objs) { logWarn(TAG, objs); }
    public static void e(String TAG, Object... objs) { logError(TAG, objs); }
    public static void logError2(String TAG, Object... objs) { logError(TAG, objs); }

    /**
     * Reflects SenterLog's static default until SenterLog.init() replaces it.
     */
    public static boolean isEnabled() {
        return SenterLog.isEnabled();
    }

    // Joins the arguments into one message; byte arrays as hex, exceptions with their stack trace.
    private static String formatArgs(Object... objs) {
        // Arguments are appended with no separator, so formatArgs("id=", 5, null) gives
        // "id=5null", and no arguments give an empty string.
        StringBuilder msgBuf = new StringBuilder();
        for (int i = 0; i < objs.length; i++) {
            Object obj = objs[i];
            if (obj == null) {
                msgBuf.append("null");
            } else if (obj.getClass().isArray()) {
                if (obj instanceof byte[]) {
                    msgBuf.append(ByteUtils.toHexString((byte[]) obj));
                } else if (obj instanceof Byte[]) {
                    msgBuf.append(ByteUtils.toHexString(ByteUtils.unboxBytes((Byte[]) obj)));
                } else {
                    // Arrays other than byte[] and Byte[] use Object.toString, which gives a
                    // type-and-hash form rather than their elements.
                    msgBuf.append(obj.toString());
                }
            } else if (obj instanceof Exception) {
                // Only Exception subclasses get a stack trace; an Error or other Throwable takes
                // the last branch and shows just its toString.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                PrintWriter pw = new PrintWriter(baos);
                ((Exception) obj).printStackTrace(pw);
                // The flush moves the writer's buffered text into baos; without it toByteArray
                // could return a partial or empty trace. Both the PrintWriter and new String use
                // the platform default charset.
                pw.flush();
                msgBuf.append(new String(baos.toByteArray()));
            } else {
                msgBuf.append(obj.toString());
            }
        }
        return msgBuf.toString();
    }

}
