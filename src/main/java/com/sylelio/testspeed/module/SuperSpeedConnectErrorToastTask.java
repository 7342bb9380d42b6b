package com.sylelio.testspeed.module;

/**
 * Runnable that keeps a text value and passes it to showConnectErrorToast on the outer
 * instance when run.
 */
final class SuperSpeedConnectErrorToastTask implements Runnable {
    private final SuperSpeedDeviceListener outer;
    private final String text;

    private SuperSpeedConnectErrorToastTask(SuperSpeedDeviceListener outer, String text) {
        this.outer = outer;
        this.text = text;
    }

    private static Runnable build(SuperSpeedDeviceListener outer, String text) {
        return new SuperSpeedConnectErrorToastTask(outer, text);
    }

    public static Runnable create(SuperSpeedDeviceListener outer, String text) {
        return new SuperSpeedConnectErrorToastTask(outer, text);
    }

    @Override
    public void run() {
        this.outer.showConnectErrorToast(this.text);
    }
}
