package com.sylelio.testspeed.module;

/**
 * Runnable that calls showParamSetDialog on the given outer instance when run.
 */
final class SuperSpeedFragmentLambda6x1 implements Runnable {
    private final SuperSpeedDeviceListener outer;

    private SuperSpeedFragmentLambda6x1(SuperSpeedDeviceListener outer) {
        this.outer = outer;
    }

    private static Runnable get$Lambda(SuperSpeedDeviceListener outer) {
        return new SuperSpeedFragmentLambda6x1(outer);
    }

    public static Runnable lambdaFactory$(SuperSpeedDeviceListener outer) {
        return new SuperSpeedFragmentLambda6x1(outer);
    }

    @Override
    public void run() {
        this.outer.showParamSetDialog();
    }
}
