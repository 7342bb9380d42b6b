/*
 * Provides static logging: an init overload sets the master switch, the file switch, the tag, a
 * directory under external storage and, in some overloads, the level filter or file name. Every
 * v/d/i/w/e call then goes through log. log prints to logcat when the call's level passes
 * logFilter and, independently of the filter, appends the line to a per-day file through log2File.
 * generateTag prefixes each message with the calling class, method and line taken from the stack.
 * All settings are static and shared by every caller.
 */
package com.valvovo.sdk.utils;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import unnamed.FileHelper;
import unnamed.StreamUtils;

public class LogUtils {

    private static boolean        logSwitch;   // 日志文件总开关
    private static boolean        log2FileSwitch = false; // 日志写入文件开关
    /**
     * log consults only 'v', 'd', 'w' and 'e' here; 'v' lets every level through.
     */
    private static char           logFilter    = 'v'; // 日志过滤器
    private static String         tag          = "LOGTAG"; // 默认TAG
    /**
     * Every init overload sets this together with log2FileSwitch, so file output always has a
     * directory.
     */
    private static String         dir;          // 日志存储路径
    private static String         logFileName = "IBoxLog"; //后缀 MM-dd.txt

    /**
     * Throws so that even reflective instantiation fails; the class is used only through its
     * static members.
     */
    private LogUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 初始化 开关+写入文件开关+过滤器+默认值TAG
     *
     * @param isLog2WriteFile 日志是否写入文件
     * @param tag             日志TAG
     */
    public static void init(boolean isLog, boolean isLog2WriteFile, char filter, String tag) {
        logSwitch = isLog;
        log2FileSwitch = isLog2WriteFile;
        logFilter = filter;
        LogUtils.tag = tag;
        // This overload fixes the folder to IBox and is the only one that sets logFilter; the
        // others keep its current value, which starts as 'v'.
        LogUtils.dir = Environment.getExternalStorageDirectory().getPath() + File.separator
                + "IBox" + File.separator;
    }

    /**
     * 初始化 默认日志目录IBox
     *
     * @param isLog2WriteFile 日志是否写入文件
     * @param tag             日志TAG
     */
    public static void init(boolean isLog, boolean isLog2WriteFile, String tag) {
        // Delegates to the directory overload with folder IBox, giving <external storage>/IBox/.
        init(isLog, isLog2WriteFile, tag, "IBox");
    }

    /**
     * 初始化 开关+写入文件开关+TAG+日志目录
     */
    public static void init(boolean isLog, boolean isLog2WriteFile, String tag, String dir) {
        LogUtils.dir = Environment.getExternalStorageDirectory().getPath() + File.separator
                + dir + File.separator;
        LogUtils.logSwitch = isLog;
        LogUtils.log2FileSwitch = isLog2WriteFile;
        LogUtils.tag = tag;
    }

    /**
     * 初始化 开关+写入文件开关+TAG+日志目录+日志文件名
     *
     * @param isLog2WriteFile 日志是否写入文件
     * @param dir             日志文件夹目录名
     */
    public static void init(boolean isLog, boolean isLog2WriteFile, String tag, String dir, String logFileName) {
        // This is the only overload that changes logFileName; the others keep IBoxLog.
        LogUtils.logFileName = logFileName;
        LogUtils.dir = Environment.getExternalStorageDirectory().getPath() + File.separator
                + dir + File.separator;
        LogUtils.logSwitch = isLog;
        LogUtils.log2FileSwitch = isLog2WriteFile;
        LogUtils.tag = tag;
    }

    /**
     * 初始化 默认值TAG 默认日志目录
     *
     * @param isLog2WriteFile 日志是否写入文件
     */
    public static void init(boolean isLog, boolean isLog2WriteFile) {
        init(isLog, isLog2WriteFile, "IBoxLog");
    }

    public static Builder getBuilder() {
        return new Builder();
    }

    public static void v(Object o) {
        // o.toString() throws NullPointerException for a null message before any switch is
        // checked.
        log(tag, o.toString(), null, 'i');
    }

    public static void v(String tag, Object o) {
        log(tag, o.toString(), null, 'i');
    }

    public static void v(String tag, Object o, Throwable t) {
        log(tag, o.toString(), t, 'v');
    }

    public static void d(Object o) {
        log(tag, o.toString(), null, 'd');
    }

    public static void d(String tag, Object o) {
        log(tag, o.toString(), null, 'd');
    }

    public static void d(String tag, Object o, Throwable t) {
        log(tag, o.toString(), t, 'd');
    }

    public static void i(Object o) {
        log(tag, o.toString(), null, 'i');
    }

    public static void i(String tag, Object o) {
        log(tag, o.toString(), null, 'i');
    }

    public static void i(String tag, Object o, Throwable t) {
        log(tag, o.toString(), t, 'i');
    }

    public static void w(Object o) {
        log(tag, o.toString(), null, 'w');
    }

    public static void w(String tag, Object o) {
        log(tag, o.toString(), null, 'w');
    }

    public static void w(String tag, Object o, Throwable t) {
        log(tag, o.toString(), t, 'w');
    }

    public static void e(Object o) {
        log(tag, o.toString(), null, 'e');
    }

    public static void e(String tag, Object o) {
        log(tag, o.toString(), null, 'e');
    }

    public static void e(String tag, Object o, Throwable t) {
        log(tag, o.toString(), t, 'e');
    }


    private static void log(String tag, String msg, Throwable tr, char type) {
        if (logSwitch) {
            // Filter table: 'e' prints when the filter is 'e' or 'v', 'w' when it is 'w' or 'v',
            // 'd' when it is 'd' or 'v', and 'i' when it is 'd' or 'v'. With filter 'e', a w()
            // call prints nothing to logcat.
            if ('e' == type && ('e' == logFilter || 'v' == logFilter)) { // 输出错误信息
                Log.e(generateTag(tag), msg, tr);
            } else if ('w' == type && ('w' == logFilter || 'v' == logFilter)) {
                Log.w(generateTag(tag), msg, tr);
            } else if ('d' == type && ('d' == logFilter || 'v' == logFilter)) {
                Log.d(generateTag(tag), msg, tr);
            } else if ('i' == type && ('d' == logFilter || 'v' == logFilter)) {
                Log.i(generateTag(tag), msg, tr);
            }
            // The file branch ignores logFilter, so with filter 'e' a w() call still lands in the
            // file; Log.getStackTraceString returns an empty string for a null Throwable, so a
            // plain message is followed by a blank line.
            if (log2FileSwitch) {
                // generateTag is called here at the same stack depth as in the branches above, so
                // both calls name the same caller.
                log2File(type, generateTag(tag), msg + '\n' + Log.getStackTraceString(tr));
            }

        }
    }

    private static synchronized void log2File(char type, String tag, String msg) {
        if(msg==null){
            return;
        }
        Date             now = new Date();
        // The file name carries only month and day, so there is one file per day, and the same day
        // in a later year appends to the same file.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd", Locale.getDefault());
        String           fileName = dir + logFileName + "_" + sdf.format(now) + ".txt"; //日志文件的路径
        // If FileHelper cannot provide the file, the line is dropped without notice.
        if (!FileHelper.ensureFileExists(fileName)) {
            return;
        }
        sdf = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.getDefault());
        final String content = sdf.format(now) + ":" + type + ":" + tag + ":" + msg + '\n';
        // Each line is appended on its own new thread; the synchronized lock covers building the
        // line and starting the thread but not the write, so concurrent lines can reach the file
        // in either order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                BufferedWriter bw = null;
                try {
                    //这里的true表示append模式
                    bw = new BufferedWriter(new FileWriter(fileName, true));
                    bw.write(content);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    StreamUtils.closeQuietly(bw);
                }

            }
        }).start();
    }

    /**
     * 生成带调用位置的TAG，格式为 [tag] 类名[方法名, 行号]
     */
    private static String generateTag(String tag) {
        // Index 4 is tied to the fixed call depth of getStackTrace, generateTag, log and one
        // public v/d/i/w/e method; adding or removing a layer between the caller and generateTag
        // shifts which frame is reported.
        StackTraceElement caller = Thread.currentThread().getStackTrace()[4];
        String            tempTag = "[" + tag + "] %s[%s, %d]";
        String            callerClazzName = caller.getClassName();
        return String.format(tempTag,
                callerClazzName.substring(callerClazzName.lastIndexOf(".") + 1),
                caller.getMethodName(),
                caller.getLineNumber());
    }



    public static class Builder {
        private boolean logSwitch = true;
        private boolean log2FileSwitch = true;
        private char    logFilter = 'v';
        private String  tag       = "TAG";

    }
}
