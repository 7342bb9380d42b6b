/*
 * Two measurement ranges with lower limits of -70 and -50 dBm plus an offset each; PowerReading
 * clamps power to the given range's limit.
 */
package com.ralvivan;

/**
 * 功率测量范围
 */
public enum PowerRange {

    Min70(-70, 0x03), Min50(-50, 0x1A),;
    private final int threshold;

    private final int offset;

    private PowerRange(int threshold, int offset) {
        this.threshold = threshold;
        this.offset = offset;
    }

    public int getThreshold() {
        return threshold;
    }

    public int getOffset() {
        return offset;
    }

}
