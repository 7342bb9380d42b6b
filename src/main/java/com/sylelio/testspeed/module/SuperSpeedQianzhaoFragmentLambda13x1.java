package com.sylelio.testspeed.module;

/**
 * Runnable that calls showPowerOffPrompt on the closure it holds; a new instance is made for each
 * call.
 */
final class SuperSpeedQianzhaoFragmentLambda13x1 implements Runnable {
    private final SuperQianQianzhaoCallback closure;

    private SuperSpeedQianzhaoFragmentLambda13x1(SuperQianQianzhaoCallback closure) {
        this.closure = closure;
    }

    public static Runnable lambdaFactory$(SuperQianQianzhaoCallback closure) {
        return new SuperSpeedQianzhaoFragmentLambda13x1(closure);
    }

    public void run() {
        this.closure.showPowerOffPrompt();
    }
}
