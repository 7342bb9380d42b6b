package com.sylelio.testspeed.module;

/**
 * Runnable that calls _lambda$onConnectSuccess$29 on the given outer instance when run.
 */
final class SuperSpeedFragmentLambda6x1 implements Runnable {
    private final SuperSpeedFragment$6 outer;

    private SuperSpeedFragmentLambda6x1(SuperSpeedFragment$6 outer) {
        this.outer = outer;
    }

    private static Runnable get$Lambda(SuperSpeedFragment$6 outer) {
        return new SuperSpeedFragmentLambda6x1(outer);
    }

    public static Runnable lambdaFactory$(SuperSpeedFragment$6 outer) {
        return new SuperSpeedFragmentLambda6x1(outer);
    }

    @Override
    public void run() {
        this.outer._lambda$onConnectSuccess$29();
    }
}
