package com.sylelio.testspeed.module;

/**
 * Runnable that calls showConnectLossToast on the given outer instance when run.
 */
final class SuperSpeedConnectLossToastTask implements Runnable {
    private final SuperSpeedDeviceListener outer;

    private SuperSpeedConnectLossToastTask(SuperSpeedDeviceListener outer) {
        this.outer = outer;
    }

    private static Runnable build(SuperSpeedDeviceListener outer) {
        return new SuperSpeedConnectLossToastTask(outer);
    }

    public static Runnable create(SuperSpeedDeviceListener outer) {
        return new SuperSpeedConnectLossToastTask(outer);
    }

    @Override
    public void run() {
        this.outer.showConnectLossToast();
    }
}
