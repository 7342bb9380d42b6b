package com.sylelio.testspeed.module;

/**
 * Runnable that keeps a text value and passes it to showResultError on the listener instance when
 * run.
 */
final class SuperSpeedResultErrorTask implements Runnable {
    private final SuperSpeedDeviceListener listener;
    private final String text;

    private SuperSpeedResultErrorTask(SuperSpeedDeviceListener listener, String text) {
        this.listener = listener;
        this.text = text;
    }

    private static Runnable build(SuperSpeedDeviceListener listener, String text) {
        return new SuperSpeedResultErrorTask(listener, text);
    }

    public static Runnable create(SuperSpeedDeviceListener listener, String text) {
        return new SuperSpeedResultErrorTask(listener, text);
    }

    @Override
    public void run() {
        this.listener.showResultError(this.text);
    }
}
