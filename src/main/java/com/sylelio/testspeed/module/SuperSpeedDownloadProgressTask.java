package com.sylelio.testspeed.module;

/**
 * Runnable that keeps one float and passes it to showDownloadProgress on the listener
 * instance when run.
 */
final class SuperSpeedDownloadProgressTask implements Runnable {
    private final SuperSpeedDeviceListener listener;
    private final float value;

    private SuperSpeedDownloadProgressTask(SuperSpeedDeviceListener listener, float value) {
        this.listener = listener;
        this.value = value;
    }

    private static Runnable build(SuperSpeedDeviceListener listener, float value) {
        return new SuperSpeedDownloadProgressTask(listener, value);
    }

    public static Runnable create(SuperSpeedDeviceListener listener, float value) {
        return new SuperSpeedDownloadProgressTask(listener, value);
    }

    @Override
    public void run() {
        this.listener.showDownloadProgress(this.value);
    }
}
