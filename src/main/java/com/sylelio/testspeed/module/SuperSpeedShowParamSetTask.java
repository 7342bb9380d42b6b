/*
 * Holds a listener fixed at construction so the showParamSetDialog call can be passed on as a
 * Runnable and made later; each run makes exactly one call on that listener and does nothing else.
 */
package com.sylelio.testspeed.module;

/**
 * Runnable that calls showParamSetDialog on the given listener instance when run.
 */
final class SuperSpeedShowParamSetTask implements Runnable {
    private final SuperSpeedDeviceListener listener;

    private SuperSpeedShowParamSetTask(SuperSpeedDeviceListener listener) {
        this.listener = listener;
    }

    private static Runnable build(SuperSpeedDeviceListener listener) {
        return new SuperSpeedShowParamSetTask(listener);
    }

    /**
     * Returns a new task for each call, storing the listener exactly as given.
     */
    public static Runnable create(SuperSpeedDeviceListener listener) {
        return new SuperSpeedShowParamSetTask(listener);
    }

    @Override
    public void run() {
        this.listener.showParamSetDialog();
    }
}
