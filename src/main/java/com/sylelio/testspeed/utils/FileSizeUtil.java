package com.sylelio.testspeed.utils;

import android.text.SpannableStringBuilder;

import com.sylelio.testspeed.model.SpanModel;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Sizes and rates: file sizes in B/KB/MB/GB (1024 steps), byte rates shown as bit rates, and the
 * Mbps to KB/s step (x 128) the grading uses.
 */
public class FileSizeUtil {
    public static final int SIZETYPE_B = 1;
    public static final int SIZETYPE_KB = 2;
    public static final int SIZETYPE_MB = 3;
    public static final int SIZETYPE_GB = 4;

    private static final String[] BYTE_UNITS = {"B", "KB", "MB", "GB"};
    private static final String[] BIT_PREFIXES = {"", "K", "M", "G"};

    /**
     * Size of a file, or of all files under a folder, in the unit sizeType; 0 when it does not
     * exist.
     */
    public static double getFileOrFilesSize(String filePath, int sizeType) {
        File file = new File(filePath);
        long blockSize = 0;
        try {
            if (file.isDirectory()) {
                blockSize = getFileSizes(file);
            } else if (file.exists()) {
                blockSize = file.length();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return FormetFileSize(blockSize, sizeType);
    }

    private static long getFileSizes(File dir) {
        long size = 0;
        File[] list = dir.listFiles();
        if (list == null) {
            return 0;
        }
        for (File f : list) {
            size += f.isDirectory() ? getFileSizes(f) : f.length();
        }
        return size;
    }

    /**
     * Bytes as text in the largest unit that keeps the value at 1 or more, e.g. 1536 -> "1.50KB".
     */
    public static String FormetFileSize(long fileS) {
        return FormetFileSize(fileS, SIZETYPE_B, false);
    }

    /**
     * Bytes in the unit sizeType, two decimals, e.g. (1536, SIZETYPE_KB) -> 1.5.
     */
    public static double FormetFileSize(long fileS, int sizeType) {
        double value = fileS;
        for (int i = SIZETYPE_B; i < sizeType; i++) {
            value /= 1024;
        }
        return Double.parseDouble(new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(value));
    }

    /**
     * A value given in the unit sizeType, as text in the largest fitting unit. With isBit the
     * bytes are counted as bits (x 8) and only the prefix is written, so that "bps" can follow:
     * (1310720, SIZETYPE_B, true) -> "10.00M".
     */
    public static String FormetFileSize(long size, int sizeType, boolean isBit) {
        double value = isBit ? size * 8d : size;
        int unit = sizeType - SIZETYPE_B;
        while (value >= 1024 && unit < BYTE_UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return new DecimalFormat("0.00").format(value) + (isBit ? BIT_PREFIXES[unit] : BYTE_UNITS[unit]);
    }

    /**
     * Mbps to KB/s (1 Mbps = 128 KB/s), two decimals.
     */
    public static double FormetFileSizeKB(double mbps) {
        return Double.parseDouble(new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(ArithUtils.mul(mbps, 128)));
    }

    /**
     * A rate in bytes per second as a bit rate with its unit in a smaller size: "Mbps" from 1
     * Mbps on (and for 0), "Kbps" below. The number is 16 (the big readout) or 11 in size.
     */
    public static SpannableStringBuilder getPix(float speed, boolean isBig) {
        double bits = speed * 8d;
        String unit = "Mbps";
        double value = bits / 1024 / 1024;
        if (bits > 0 && value < 1) {
            unit = "Kbps";
            value = bits / 1024;
        }
        int size = isBig ? 16 : 11;
        return CommonUtil.getSpanPreLast(new SpanModel(new DecimalFormat("0.00").format(value), size),
                new SpanModel(unit, 10));
    }

    /**
     * The same rate text as getPix, as a plain string (the older module pages).
     */
    public static String getQianzhaoSpeed(double speed) {
        return getQianzhaoSpeed(speed, true);
    }

    public static String getQianzhaoSpeed(double speed, boolean isBig) {
        return getPix((float) speed, isBig).toString();
    }
}
