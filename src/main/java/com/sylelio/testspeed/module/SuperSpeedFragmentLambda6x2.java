package com.sylelio.testspeed.module;

/**
 * Runnable that calls _lambda$onConnectLoss$30 on the given outer instance when run.
 */
final class SuperSpeedFragmentLambda6x2 implements Runnable {
    private final SuperSpeedFragment$6 outer;

    private SuperSpeedFragmentLambda6x2(SuperSpeedFragment$6 outer) {
        this.outer = outer;
    }

    private static Runnable get$Lambda(SuperSpeedFragment$6 outer) {
        return new SuperSpeedFragmentLambda6x2(outer);
    }

    public static Runnable lambdaFactory$(SuperSpeedFragment$6 outer) {
        return new SuperSpeedFragmentLambda6x2(outer);
    }

    @Override
    public void run() {
        this.outer._lambda$onConnectLoss$30();
    }
}
