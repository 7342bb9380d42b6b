/*
 * Android logging helper switched on or off as a whole by one static flag, which decorates
 * messages with a bracketed tag and, in most methods, a bracketed "Class.method():line" marker for
 * the calling frame. The flag starts from the static initializer and is replaced when init() runs;
 * every logging method returns early while it is off. describeException keeps only two stack
 * frames, while the WithTrace methods print the full trace through printStackTrace. The two
 * logError overloads also compare LEVEL_ALL with levelThreshold.
 */
package com.ralvivan.support.util;

import android.text.TextUtils;
import android.util.Log;

public class SenterLog {
    /**
     * Ranks run from verbose at 1 up to error at 5; LEVEL_ALL takes the lowest.
     */
    private static final int LEVEL_VERBOSE = 1;
    private static final int LEVEL_DEBUG = 2;
    private static final int LEVEL_INFO = 3;
    private static final int LEVEL_WARN = 4;
    private static final int LEVEL_ERROR = 5;
    /**
     * These brackets wrap tags, the caller marker and stack-frame line numbers.
     */
    private static final String TAG_OPEN = "[";
    private static final String TAG_CLOSE = "]";
    private final static int LEVEL_ALL = SenterLog.LEVEL_VERBOSE;
    /**
     * Written by the static initializer and by init(), and read at the start of every logging
     * method.
     */
    private static boolean enabled = false;
    /**
     * Used only in the logError overloads as LEVEL_ALL > levelThreshold; at Integer.MAX_VALUE this
     * is 1 > MAX_VALUE, which is false, so only enabled decides there.
     */
    private static int levelThreshold = Integer.MAX_VALUE;

    // Logging is on by default only while the class keeps this simple name
    static {
        enabled = SenterLog.class.getSimpleName().equals("SenterLog");
    }

    public static void init() {
        // Calls made before init() run under the default set in the static block.
        enabled = DebugMode.isDebuggable();
    }

    public static boolean isEnabled() {
        return enabled;
    }

    private static String describeException(Exception e) {
        // The output is "\n" + e.toString() + "\n" followed by at most two frames such as
        // "com.x.Foo.bar[42]\n"; an empty trace leaves just the first part.
        int report_depth = 2;
        StringBuilder buf = new StringBuilder();
        StackTraceElement[] elems = e.getStackTrace();
        int depth = 0;
        buf.append("\n");
        buf.append(e.toString());
        buf.append("\n");
        for (StackTraceElement elem : elems) {
            buf.append(elem.getClassName());
            buf.append(".");
            buf.append(elem.getMethodName());
            buf.append(SenterLog.TAG_OPEN);
            buf.append(elem.getLineNumber());
            buf.append(SenterLog.TAG_CLOSE);
            buf.append("\n");
            depth++;
            if (depth >= report_depth) {
                break;
            }
        }

        // Only the presence of a cause is checked; the text after "Caused by: " comes from
        // e.getMessage().
        if (e.getCause() != null) {
            buf.append("Caused by: ");
            buf.append(e.getMessage());
        }

        return buf.toString();
    }

    private static String formatTag(String tag) {
        String tag_formatted;
        // A tag that is not null or empty becomes "[tag]".
        if (!TextUtils.isEmpty(tag)) {
            tag_formatted = SenterLog.TAG_OPEN + tag + SenterLog.TAG_CLOSE;
        } else {
            // For a null or empty tag, element 0 of the current thread's stack trace supplies a
            // class name, cut after its last dot. If that trace is empty, the result is "[null]"
            // for a null tag or "[]" for an empty one.
            if (Thread.currentThread().getStackTrace().length > 0) {
                tag = Thread.currentThread().getStackTrace()[0].getClassName();
                tag_formatted = SenterLog.TAG_OPEN + tag.substring(tag.lastIndexOf(".") + 1) + SenterLog.TAG_CLOSE;
            } else {
                tag_formatted = SenterLog.TAG_OPEN + tag + SenterLog.TAG_CLOSE;
            }
        }
        return tag_formatted;
    }

    public static void logError(String tag, Exception e) {
        if (!enabled || LEVEL_ALL > SenterLog.levelThreshold) {
            return;
        }
        Log.e(SenterLog.formatTag(tag), SenterLog.describeException(e));
    }

    public static void logError(String tag, String msg) {
        if (!enabled || LEVEL_ALL > levelThreshold) {
            return;
        }
        Log.e(SenterLog.formatTag(tag), msg);
    }

    public static void logVerbose(String tag, Exception e) {
        if (!enabled) {
            return;
        }
        String src_class;
        // Index 3 is read as the frame that called this method; any further method between the
        // caller and here shifts a different frame into that slot.
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        // With fewer than four frames no caller can be named, so a fixed line is written at error
        // level and the exception is not logged.
        if (stackTrace.length < 4) {
            Log.e(SenterLog.formatTag(tag), "Stack to shallow");
            return;
        }
        src_class = stackTrace[3].getClassName();
        src_class = src_class.substring(src_class.lastIndexOf(".") + 1);
        src_class = src_class + "." + stackTrace[3].getMethodName() + "():" + stackTrace[3].getLineNumber();
        // No newline is added here because describeException already begins with one.
        Log.v(SenterLog.formatTag(tag), SenterLog.formatTag(src_class) + SenterLog.describeException(e));
    }

    public static void logVerbose(String tag, String msg) {
        if (!enabled) {
            return;
        }

        String src_class;
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        if (stackTrace.length < 4) {
            Log.e(SenterLog.formatTag(tag), "Stack to shallow");
            return;
        }
        src_class = stackTrace[3].getClassName();
        src_class = src_class.substring(src_class.lastIndexOf(".") + 1);
        src_class = src_class + "." + stackTrace[3].getMethodName() + "():" + stackTrace[3].getLineNumber();
        // The message follows the caller marker on a new line: "[Foo.bar():42]\nmsg".
        Log.v(SenterLog.formatTag(tag), SenterLog.formatTag(src_class) + "\n" + msg);
    }

    public static void logDebug(String tag, Exception e) {
        if (!enabled) {
            return;
        }
        String src_class;
        // Same caller lookup and shallow-stack fallback as logVerbose, written at debug priority.
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        if (stackTrace.length < 4) {
            Log.e(SenterLog.formatTag(tag), "Stack to shallow");
            return;
        }
        src_class = stackTrace[3].getClassName();
        src_class = src_class.substring(src_class.lastIndexOf(".") + 1);
        src_class = src_class + "." + stackTrace[3].getMethodName() + "():" + stackTrace[3].getLineNumber();
        Log.d(SenterLog.formatTag(tag), SenterLog.formatTag(src_class) + SenterLog.describeException(e));
    }

    public static void logDebug(String tag, String msg) {
        if (!enabled) {
            return;
        }

        String src_class;
        // Same lookup as the verbose String overload; the output is "[Foo.bar():42]\nmsg" at debug
        // priority.
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        if (stackTrace.length < 4) {
            Log.e(SenterLog.formatTag(tag), "Stack to shallow");
            return;
        }
        src_class = stackTrace[3].getClassName();
        src_class = src_class.substring(src_class.lastIndexOf(".") + 1);
        src_class = src_class + "." + stackTrace[3].getMethodName() + "():" + stackTrace[3].getLineNumber();
        Log.d(SenterLog.formatTag(tag), SenterLog.formatTag(src_class) + "\n" + msg);
    }

    public static void logInfo(String tag, Exception e) {
        if (!enabled) {
            return;
        }
        String src_class;
        // Same lookup as logVerbose(tag, e), written at info priority.
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        if (stackTrace.length < 4) {
            Log.e(SenterLog.formatTag(tag), "Stack to shallow");
            return;
        }
        src_class = stackTrace[3].getClassName();
        src_class = src_class.substring(src_class.lastIndexOf(".") + 1);
        src_class = src_class + "." + stackTrace[3].getMethodName() + "():" + stackTrace[3].getLineNumber();
        Log.i(SenterLog.formatTag(tag), SenterLog.formatTag(src_class) + SenterLog.describeException(e));
    }

    // Shorter names the SDK's callers use for the same levels.
    public static void info(String tag, String msg) {
        logInfo(tag, msg);
    }

    public static void debug(String tag, String msg) {
        logDebug(tag, msg);
    }

    public static void error(String tag, String msg) {
        // This goes to logError(String, String), which does no stack lookup and writes msg under
        // the bracketed tag only.
        logError(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        if (!enabled) {
            return;
        }
        String src_class;
        // Same lookup as the other String overloads, written at info priority.
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        if (stackTrace.length < 4) {
            Log.e(SenterLog.formatTag(tag), "Stack to shallow");
            return;
        }
        src_class = stackTrace[3].getClassName();
        src_class = src_class.substring(src_class.lastIndexOf(".") + 1);
        src_class = src_class + "." + stackTrace[3].getMethodName() + "():" + stackTrace[3].getLineNumber();
        Log.i(SenterLog.formatTag(tag), SenterLog.formatTag(src_class) + "\n" + msg);
    }

    public static void logWarn(String tag, Exception e) {
        if (!enabled) {
            return;
        }
        String src_class;
        // Same lookup as logVerbose(tag, e), written at warn priority.
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        if (stackTrace.length < 4) {
            Log.e(SenterLog.formatTag(tag), "Stack to shallow");
            return;
        }
        src_class = stackTrace[3].getClassName();
        src_class = src_class.substring(src_class.lastIndexOf(".") + 1);
        src_class = src_class + "." + stackTrace[3].getMethodName() + "():" + stackTrace[3].getLineNumber();
        Log.w(SenterLog.formatTag(tag), SenterLog.formatTag(src_class) + SenterLog.describeException(e));
    }

    public static void logWarn(String tag, String msg) {
        if (!enabled) {
            return;
        }
        String src_class;
        // Same lookup as the other String overloads, written at warn priority.
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        if (stackTrace.length < 4) {
            Log.e(SenterLog.formatTag(tag), "Stack to shallow");
            return;
        }
        src_class = stackTrace[3].getClassName();
        src_class = src_class.substring(src_class.lastIndexOf(".") + 1);
        src_class = src_class + "." + stackTrace[3].getMethodName() + "():" + stackTrace[3].getLineNumber();
        Log.w(SenterLog.formatTag(tag), SenterLog.formatTag(src_class) + "\n" + msg);
    }

    public static void logWarnWithTrace(String tag, String msg, Throwable e) {
        if (!enabled) {
            return;
        }
        String src_class;
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        if (stackTrace.length < 4) {
            Log.e(SenterLog.formatTag(tag), "Stack to shallow");
            return;
        }
        src_class = stackTrace[3].getClassName();
        src_class = src_class.substring(src_class.lastIndexOf(".") + 1);
        src_class = src_class + "." + stackTrace[3].getMethodName() + "():" + stackTrace[3].getLineNumber();
        // The caller marker is used as the log tag here, and tag appears only in the shallow-stack
        // line. printStackTrace then writes the full trace to System.err rather than through Log.
        Log.w(SenterLog.formatTag(src_class), msg);
        e.printStackTrace();
    }

    public static void logErrorWithTrace(String tag, Exception e) {
        if (!enabled) {
            return;
        }
        String src_class;
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        if (stackTrace.length < 4) {
            Log.e(SenterLog.formatTag(tag), "Stack to shallow");
            return;
        }
        src_class = stackTrace[3].getClassName();
        src_class = src_class.substring(src_class.lastIndexOf(".") + 1);
        src_class = src_class + "." + stackTrace[3].getMethodName() + "():" + stackTrace[3].getLineNumber();
        // The error line has the caller tag and an empty message; the exception details appear
        // only through printStackTrace.
        Log.e(SenterLog.formatTag(src_class), "");
        e.printStackTrace();
    }

    public static void logErrorWithTrace(String tag, String msg, Throwable e) {
        if (!enabled) {
            return;
        }
        String src_class;
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        if (stackTrace.length < 4) {
            Log.e(SenterLog.formatTag(tag), "Stack to shallow");
            return;
        }
        src_class = stackTrace[3].getClassName();
        src_class = src_class.substring(src_class.lastIndexOf(".") + 1);
        src_class = src_class + "." + stackTrace[3].getMethodName() + "():" + stackTrace[3].getLineNumber();
        // The caller marker becomes the tag and msg the text, and the full trace goes to
        // System.err.
        Log.e(SenterLog.formatTag(src_class), msg);
        e.printStackTrace();
    }

    public static void logError2(String tag, String msg) {
        if (!enabled) {
            return;
        }

        String src_class;
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        if (stackTrace.length < 4) {
            Log.e(SenterLog.formatTag(tag), "Stack to shallow");
            return;
        }
        src_class = stackTrace[3].getClassName();
        src_class = src_class.substring(src_class.lastIndexOf(".") + 1);
        src_class = src_class + "." + stackTrace[3].getMethodName() + "():" + stackTrace[3].getLineNumber();
        // Unlike the other String overloads, no newline separates marker and message, giving
        // "[Foo.bar():42]msg"; there is no levelThreshold check here.
        Log.e(SenterLog.formatTag(tag), SenterLog.formatTag(src_class) + msg);
    }
}
