package com.pelmerio.nt201.clientsdk;

import android.util.Log;

/**
 * Log of what the device reports. write() also keeps the line in the device log file under
 * AppLog.logDir; log() goes to logcat only.
 */
public class DeviceLog {

    /**
     * Goes to logcat and also to the device log file.
     */
    public static void write(String tag, String msg) {
        Log.i(tag, msg);
        AppLog.append("device_", tag + ": " + msg);
    }

    /**
     * Logcat only; nothing reaches the file.
     */
    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }
}
