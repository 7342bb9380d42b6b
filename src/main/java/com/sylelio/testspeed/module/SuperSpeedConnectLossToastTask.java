/*
 * Holds a listener fixed at construction so the showConnectLossToast call can be handed over as a
 * Runnable and run later; each run makes exactly one call on that listener and has no other
 * effect.
 */
package com.sylelio.testspeed.module;

/**
 * Runnable that calls showConnectLossToast on the given listener instance when run.
 */
final class SuperSpeedConnectLossToastTask implements Runnable {
    private final SuperSpeedDeviceListener listener;

    private SuperSpeedConnectLossToastTask(SuperSpeedDeviceListener listener) {
        this.listener = listener;
    }

    private static Runnable build(SuperSpeedDeviceListener listener) {
        return new SuperSpeedConnectLossToastTask(listener);
    }

    /**
     * Returns a new task each time; the listener is stored as given, with no null check here.
     */
    public static Runnable create(SuperSpeedDeviceListener listener) {
        return new SuperSpeedConnectLossToastTask(listener);
    }

    @Override
    public void run() {
        this.listener.showConnectLossToast();
    }
}
