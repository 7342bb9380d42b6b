package com.sylelio.testspeed.module;

/**
 * Runnable that calls resetAfterModuleProperty on the closure it holds; a new instance is made for
 * each call.
 */
final class SuperSpeedQianzhaoFragmentLambda13x5 implements Runnable {
    private final SuperQianQianzhaoCallback closure;

    private SuperSpeedQianzhaoFragmentLambda13x5(SuperQianQianzhaoCallback closure) {
        this.closure = closure;
    }

    public static Runnable lambdaFactory$(SuperQianQianzhaoCallback closure) {
        return new SuperSpeedQianzhaoFragmentLambda13x5(closure);
    }

    public void run() {
        this.closure.resetAfterModuleProperty();
    }
}
