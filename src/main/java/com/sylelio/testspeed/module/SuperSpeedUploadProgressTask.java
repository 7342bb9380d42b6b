package com.sylelio.testspeed.module;

/**
 * Runnable that keeps one float and passes it to showUploadProgress on the listener instance
 * when run.
 */
final class SuperSpeedUploadProgressTask implements Runnable {
    private final SuperSpeedDeviceListener listener;
    private final float value;

    private SuperSpeedUploadProgressTask(SuperSpeedDeviceListener listener, float value) {
        this.listener = listener;
        this.value = value;
    }

    private static Runnable build(SuperSpeedDeviceListener listener, float value) {
        return new SuperSpeedUploadProgressTask(listener, value);
    }

    public static Runnable create(SuperSpeedDeviceListener listener, float value) {
        return new SuperSpeedUploadProgressTask(listener, value);
    }

    @Override
    public void run() {
        this.listener.showUploadProgress(this.value);
    }
}
