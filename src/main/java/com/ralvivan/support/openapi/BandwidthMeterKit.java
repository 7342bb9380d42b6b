/*
 * Holds current, maximum, average and evaluated transfer speeds in bytes per second and turns them
 * into text. The setters only store values; the string getters pass them through genStringSpeed,
 * which honours the bit/byte switch set by setBitShow. recheckEva adjusts the stored evaluation
 * before it is displayed. The class also offers a regex test for http URLs and integer codes for
 * reporting a test's state.
 */
package com.ralvivan.support.openapi;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BandwidthMeterKit {
    public static boolean isNetworkURL(String url) {
        String regex = "^http://([\\w-]+.)+[\\w-]+(/[\\w- ./?%&=+-_]*)?$";
        Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(url);
        return m.find();
    }

    private float current;
    private float maximum;
    private float average;
    private float evaluation;

    /**
     * When true, speeds are shown in bits per second, otherwise in bytes per second.
     */
    private boolean isBitShow;

    public void setBitShow(boolean is) {
        this.isBitShow = is;
    }

    /**
     * In bit mode the value is multiplied by 8 before choosing a unit. Thresholds are strict:
     * 2,000,000 gives "1.91 MBps" (bits: "15.26 Mbps"), while exactly 1024 stays "1024.00 Bps".
     */
    private String genStringSpeed(float bps) {
        String units;
        if (isBitShow) {
            bps = bps * 8;
            units = "bps";

        } else {
            units = "Bps";
        }

        if (bps > (1024 * 1024)) {
            return String.format("%.2f M%s", bps / 1024 / 1024, units);
        } else if (bps > 1024) {
            return String.format("%.2f K%s", bps / 1024, units);
        } else
            return String.format("%.2f %s", bps, units);
    }

    public float getCurrent() {
        return current;
    }

    public String getCurrString() {
        return genStringSpeed(current);
    }

    public void setCurrent(float current) {
        this.current = current;
    }

    public float getMaximum() {
        return maximum;
    }

    public String getMaxString() {
        return genStringSpeed(maximum);
    }

    public void setMaximum(float maximum) {
        this.maximum = maximum;
    }

    public float getAverage() {
        return average;
    }

    public String getAvgString() {
        return genStringSpeed(average);
    }

    public void setAverage(float average) {
        this.average = average;
    }

    public void recheckEva() {
        // Converts bytes per second to tenths of a megabit; the (int) cast binds before % 10, so
        // FixupVal is the tenths digit.
        float MBPS = (evaluation / 1024f / 1024f) * 8f * 10f;
        final int FixupVal = (int) MBPS % 10;

        // Only tenths digits 6 to 9 are changed, and they are raised to 9: 12.7 Mbit/s becomes
        // 12.9 Mbit/s, then converted back to bytes per second. Digits 0 to 5 leave the value as
        // it is.
        if (FixupVal > 5) {
            evaluation = (MBPS - (float) FixupVal + 9f) / 10f * 1024f * 1024f / 8f;
        }

    }

    public float getEvaluation() {
        return evaluation;
    }

    public String getEvaString() {
        // A negative evaluation stands for "no result" and is shown as N/A instead of a speed.
        if (evaluation < 0)
            return "N/A";

        return genStringSpeed(evaluation);
    }

    public void setEvaluation(float evaluation) {
        this.evaluation = evaluation;

    }

    /**
     * The bit/byte display setting is kept; after a reset the evaluation is 0, so it shows "0.00
     * Bps" rather than N/A.
     */
    public void reset() {
        current = 0;
        average = 0;
        maximum = 0;
        evaluation = 0;
    }

    /**
     * The ARG1 constants name a broad state (working, stopped, end, error) and the ARG2 constants
     * after each refine it; ARG2 numbers restart in each group, so they only mean something
     * together with ARG1.
     */
    static final public int WHAT = 0xAA;

    static final public int ARG1_WORKING = 1;
    static final public int ARG2_WORKING_BUILD = 1;
    static final public int ARG2_WORKING_STAGE_1 = 2;
    static final public int ARG2_WORKING_STAGE_2 = 3;
    static final public int ARG2_WORKING_REPORT = 5;

    static final public int ARG1_STOPPED = 2;
    static final public int ARG1_END = 3;
    static final public int ARG2_END_WITH_TIME_UP = 1;

    static final public int ARG2_END_BY_FILE_TOO_SMALL = 2;
    static final public int ARG2_END_BY_FORCE = 3;

    static final public int ARG1_ERROR = 4;
    static final public int ARG2_ERROR_ALREADY_WORKING = 1;
    static final public int ARG2_ERROR_NOT_STARTED = 2;
    static final public int ARG2_ERROR_BAD_RESPONSE_CODE = 3;
    static final public int ARG2_ERROR_TIMEOUT_WHEN_CONNECT = 4;
    static final public int ARG2_ERROR_WORKER_THREAD_EXCEPTION = 5;
    static final public int ARG2_ERROR_WORKER_THREAD_BAD_RESPONSE_CODE = 6;
    static final public int ARG2_ERROR_TOO_MANY_CONNECT_TIMEOUT = 7;

}
