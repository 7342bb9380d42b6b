package com.sylelio.testspeed.module;

/**
 * Runnable that keeps one float and passes it to _lambda$onUploadProgress$34 on the outer instance
 * when run.
 */
final class SuperSpeedFragmentLambda6x6 implements Runnable {
    private final SuperSpeedFragment$6 outer;
    private final float value;

    private SuperSpeedFragmentLambda6x6(SuperSpeedFragment$6 outer, float value) {
        this.outer = outer;
        this.value = value;
    }

    private static Runnable get$Lambda(SuperSpeedFragment$6 outer, float value) {
        return new SuperSpeedFragmentLambda6x6(outer, value);
    }

    public static Runnable lambdaFactory$(SuperSpeedFragment$6 outer, float value) {
        return new SuperSpeedFragmentLambda6x6(outer, value);
    }

    @Override
    public void run() {
        this.outer._lambda$onUploadProgress$34(this.value);
    }
}
