package com.sylelio.testspeed.module;

/**
 * Runnable that keeps one float and passes it to showDownloadProgress on the outer
 * instance when run.
 */
final class SuperSpeedFragmentLambda6x4 implements Runnable {
    private final SuperSpeedDeviceListener outer;
    private final float value;

    private SuperSpeedFragmentLambda6x4(SuperSpeedDeviceListener outer, float value) {
        this.outer = outer;
        this.value = value;
    }

    private static Runnable get$Lambda(SuperSpeedDeviceListener outer, float value) {
        return new SuperSpeedFragmentLambda6x4(outer, value);
    }

    public static Runnable lambdaFactory$(SuperSpeedDeviceListener outer, float value) {
        return new SuperSpeedFragmentLambda6x4(outer, value);
    }

    @Override
    public void run() {
        this.outer.showDownloadProgress(this.value);
    }
}
