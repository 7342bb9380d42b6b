package com.sylelio.testspeed.module;

/**
 * Runnable that keeps a text value and passes it to showConnectErrorToast on the listener
 * instance when run.
 */
final class SuperSpeedConnectErrorToastTask implements Runnable {
    private final SuperSpeedDeviceListener listener;
    private final String text;

    private SuperSpeedConnectErrorToastTask(SuperSpeedDeviceListener listener, String text) {
        this.listener = listener;
        this.text = text;
    }

    private static Runnable build(SuperSpeedDeviceListener listener, String text) {
        return new SuperSpeedConnectErrorToastTask(listener, text);
    }

    public static Runnable create(SuperSpeedDeviceListener listener, String text) {
        return new SuperSpeedConnectErrorToastTask(listener, text);
    }

    @Override
    public void run() {
        this.listener.showConnectErrorToast(this.text);
    }
}
