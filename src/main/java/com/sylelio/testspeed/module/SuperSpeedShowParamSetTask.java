package com.sylelio.testspeed.module;

/**
 * Runnable that calls showParamSetDialog on the given outer instance when run.
 */
final class SuperSpeedShowParamSetTask implements Runnable {
    private final SuperSpeedDeviceListener outer;

    private SuperSpeedShowParamSetTask(SuperSpeedDeviceListener outer) {
        this.outer = outer;
    }

    private static Runnable build(SuperSpeedDeviceListener outer) {
        return new SuperSpeedShowParamSetTask(outer);
    }

    public static Runnable create(SuperSpeedDeviceListener outer) {
        return new SuperSpeedShowParamSetTask(outer);
    }

    @Override
    public void run() {
        this.outer.showParamSetDialog();
    }
}
