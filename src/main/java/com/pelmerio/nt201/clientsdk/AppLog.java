package com.pelmerio.nt201.clientsdk;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * SDK log: every line goes to logcat, and log() lines are also appended to a dated file under
 * logDir. DeviceCommunicator creates logDir before the first write.
 */
public class AppLog {
    private static final String TAG = "NT201";

    /**
     * Computed once, when the class loads.
     */
    public static final String logDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/NT201/log/";

    public static void log(String msg) {
        Log.i(TAG, msg);
        append("app_", msg);
    }

    public static void logDebug(String msg) {
        Log.d(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * One file a day, named prefix + yyyyMMdd + ".log". A failed write is dropped.
     */
    static synchronized void append(String prefix, String msg) {
        Date now = new Date();
        // Day and time come from the same Date, so a line written at midnight lands in the file
        // that matches its own stamp.
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now);
        String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now);
        File dir = new File(logDir);
        // The line is dropped when logDir does not exist, because this method never creates it.
        if (!dir.exists()) return;
        // Opens in append mode. try-with-resources closes the file even when the write fails.
        try (FileWriter writer = new FileWriter(new File(dir, prefix + day + ".log"), true)) {
            writer.write(time + " " + msg + "\n");
        } catch (IOException e) {
            Log.w(TAG, "log write failed: " + e.getMessage());
        }
    }
}
