package com.sylelio.testspeed.module;

/**
 * Runnable that calls showConnectLossToast on the given outer instance when run.
 */
final class SuperSpeedFragmentLambda6x2 implements Runnable {
    private final SuperSpeedFragmentClosure6 outer;

    private SuperSpeedFragmentLambda6x2(SuperSpeedFragmentClosure6 outer) {
        this.outer = outer;
    }

    private static Runnable get$Lambda(SuperSpeedFragmentClosure6 outer) {
        return new SuperSpeedFragmentLambda6x2(outer);
    }

    public static Runnable lambdaFactory$(SuperSpeedFragmentClosure6 outer) {
        return new SuperSpeedFragmentLambda6x2(outer);
    }

    @Override
    public void run() {
        this.outer.showConnectLossToast();
    }
}
