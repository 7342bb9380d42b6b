package com.ralvivan.support.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;

/**
 * These are thin wrappers over android.util.Log. They ignore SenterLog's enabled flag and always
 * pass the message on.
 */
public class LogUtil2 {

    public static void logAssert(String TAG, Object... objs) {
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

    // Joins the arguments into one message; byte arrays as hex, exceptions with their stack trace.
    private static String formatArgs(Object... objs) {
        StringBuilder msgBuf = new StringBuilder();
        // Arguments are appended with no separator, so callers must supply their own spaces.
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
                    msgBuf.append(obj.toString());
                }
            } else if (obj instanceof Exception) {
                // The trace is printed into memory so it ends up in the same log entry. A
                // PrintWriter built on a stream buffers its output, so flush() must run before
                // toByteArray().
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                PrintWriter pw = new PrintWriter(baos);
                ((Exception) obj).printStackTrace(pw);
                pw.flush();
                msgBuf.append(new String(baos.toByteArray()));
            } else {
                msgBuf.append(obj.toString());
            }
        }
        return msgBuf.toString();
    }

}
