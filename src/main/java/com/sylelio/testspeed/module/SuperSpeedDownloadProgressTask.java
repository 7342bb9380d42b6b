package com.sylelio.testspeed.module;

/**
 * Runnable that keeps one float and passes it to showDownloadProgress on the outer
 * instance when run.
 */
final class SuperSpeedDownloadProgressTask implements Runnable {
    private final SuperSpeedDeviceListener outer;
    private final float value;

    private SuperSpeedDownloadProgressTask(SuperSpeedDeviceListener outer, float value) {
        this.outer = outer;
        this.value = value;
    }

    private static Runnable build(SuperSpeedDeviceListener outer, float value) {
        return new SuperSpeedDownloadProgressTask(outer, value);
    }

    public static Runnable create(SuperSpeedDeviceListener outer, float value) {
        return new SuperSpeedDownloadProgressTask(outer, value);
    }

    @Override
    public void run() {
        this.outer.showDownloadProgress(this.value);
    }
}
