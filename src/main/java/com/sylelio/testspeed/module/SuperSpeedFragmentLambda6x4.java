package com.sylelio.testspeed.module;

/**
 * Runnable that keeps one float and passes it to _lambda$onDownloadProgress$32 on the outer
 * instance when run.
 */
final class SuperSpeedFragmentLambda6x4 implements Runnable {
    private final SuperSpeedFragment$6 outer;
    private final float value;

    private SuperSpeedFragmentLambda6x4(SuperSpeedFragment$6 outer, float value) {
        this.outer = outer;
        this.value = value;
    }

    private static Runnable get$Lambda(SuperSpeedFragment$6 outer, float value) {
        return new SuperSpeedFragmentLambda6x4(outer, value);
    }

    public static Runnable lambdaFactory$(SuperSpeedFragment$6 outer, float value) {
        return new SuperSpeedFragmentLambda6x4(outer, value);
    }

    @Override
    public void run() {
        this.outer._lambda$onDownloadProgress$32(this.value);
    }
}
