package com.sylelio.testspeed.module;

/**
 * Runnable that keeps a text value and passes it to retryConnection on the listener
 * instance when run.
 */
final class SuperSpeedRetryConnectionTask implements Runnable {
    private final SuperSpeedDeviceListener listener;
    private final String text;

    private SuperSpeedRetryConnectionTask(SuperSpeedDeviceListener listener, String text) {
        this.listener = listener;
        this.text = text;
    }

    private static Runnable build(SuperSpeedDeviceListener listener, String text) {
        return new SuperSpeedRetryConnectionTask(listener, text);
    }

    public static Runnable create(SuperSpeedDeviceListener listener, String text) {
        return new SuperSpeedRetryConnectionTask(listener, text);
    }

    @Override
    public void run() {
        this.listener.retryConnection(this.text);
    }
}
