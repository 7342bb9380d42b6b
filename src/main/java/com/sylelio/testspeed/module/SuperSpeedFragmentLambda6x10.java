package com.sylelio.testspeed.module;

/**
 * Runnable that keeps a text value and passes it to retryConnection on the outer
 * instance when run.
 */
final class SuperSpeedFragmentLambda6x10 implements Runnable {
    private final SuperSpeedDeviceListener outer;
    private final String text;

    private SuperSpeedFragmentLambda6x10(SuperSpeedDeviceListener outer, String text) {
        this.outer = outer;
        this.text = text;
    }

    private static Runnable get$Lambda(SuperSpeedDeviceListener outer, String text) {
        return new SuperSpeedFragmentLambda6x10(outer, text);
    }

    public static Runnable lambdaFactory$(SuperSpeedDeviceListener outer, String text) {
        return new SuperSpeedFragmentLambda6x10(outer, text);
    }

    @Override
    public void run() {
        this.outer.retryConnection(this.text);
    }
}
