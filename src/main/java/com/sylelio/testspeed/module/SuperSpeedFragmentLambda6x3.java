package com.sylelio.testspeed.module;

/**
 * Runnable that keeps a text value and passes it to _lambda$onConnectError$31 on the outer
 * instance when run.
 */
final class SuperSpeedFragmentLambda6x3 implements Runnable {
    private final SuperSpeedFragment$6 outer;
    private final String text;

    private SuperSpeedFragmentLambda6x3(SuperSpeedFragment$6 outer, String text) {
        this.outer = outer;
        this.text = text;
    }

    private static Runnable get$Lambda(SuperSpeedFragment$6 outer, String text) {
        return new SuperSpeedFragmentLambda6x3(outer, text);
    }

    public static Runnable lambdaFactory$(SuperSpeedFragment$6 outer, String text) {
        return new SuperSpeedFragmentLambda6x3(outer, text);
    }

    @Override
    public void run() {
        this.outer._lambda$onConnectError$31(this.text);
    }
}
