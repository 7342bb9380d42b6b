package com.sylelio.testspeed.module;

/**
 * Runnable that keeps one float and passes it to showUploadProgress on the outer instance
 * when run.
 */
final class SuperSpeedFragmentLambda6x6 implements Runnable {
    private final SuperSpeedDeviceListener outer;
    private final float value;

    private SuperSpeedFragmentLambda6x6(SuperSpeedDeviceListener outer, float value) {
        this.outer = outer;
        this.value = value;
    }

    private static Runnable get$Lambda(SuperSpeedDeviceListener outer, float value) {
        return new SuperSpeedFragmentLambda6x6(outer, value);
    }

    public static Runnable lambdaFactory$(SuperSpeedDeviceListener outer, float value) {
        return new SuperSpeedFragmentLambda6x6(outer, value);
    }

    @Override
    public void run() {
        this.outer.showUploadProgress(this.value);
    }
}
