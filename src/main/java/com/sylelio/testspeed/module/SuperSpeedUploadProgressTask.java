package com.sylelio.testspeed.module;

/**
 * Runnable that keeps one float and passes it to showUploadProgress on the outer instance
 * when run.
 */
final class SuperSpeedUploadProgressTask implements Runnable {
    private final SuperSpeedDeviceListener outer;
    private final float value;

    private SuperSpeedUploadProgressTask(SuperSpeedDeviceListener outer, float value) {
        this.outer = outer;
        this.value = value;
    }

    private static Runnable build(SuperSpeedDeviceListener outer, float value) {
        return new SuperSpeedUploadProgressTask(outer, value);
    }

    public static Runnable create(SuperSpeedDeviceListener outer, float value) {
        return new SuperSpeedUploadProgressTask(outer, value);
    }

    @Override
    public void run() {
        this.outer.showUploadProgress(this.value);
    }
}
