package com.dalrevex.sdk.util;

import com.dalrevex.sdk.constant.FilePathConst;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends the speed-test trace to the log file beside the SDK's other files
 * (FilePathConst.LOGFILE, under external storage).
 */
public class SpeedLogUtil {
    private static SpeedLogUtil speedLogUtil;
    /**
     * SimpleDateFormat is not thread-safe. write is synchronized, which also keeps lines from
     * different threads whole.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    private SpeedLogUtil() {
    }

    public static synchronized SpeedLogUtil getSpeedLogUtil() {
        if (speedLogUtil == null) {
            speedLogUtil = new SpeedLogUtil();
        }
        return speedLogUtil;
    }

    public synchronized void write(String msg) {
        File file = new File(android.os.Environment.getExternalStorageDirectory(),
                FilePathConst.LOGFILE.substring("/sdcard/".length()));
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        FileWriter writer = null;
        try {
            // Opens in append mode, and the file is opened and closed for every line.
            writer = new FileWriter(file, true);
            writer.write(format.format(new Date()) + " " + msg + "\n");
        } catch (IOException e) {
            LogcatUtil.e("写日志失败：" + e.getMessage());
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
