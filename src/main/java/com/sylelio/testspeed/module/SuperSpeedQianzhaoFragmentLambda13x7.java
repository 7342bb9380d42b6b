package com.sylelio.testspeed.module;

/**
 * Runnable that calls handleReportNetworkReady on the closure it holds; a new instance is made for
 * each call.
 */
final class SuperSpeedQianzhaoFragmentLambda13x7 implements Runnable {
    private final SuperQianQianzhaoCallback closure;

    private SuperSpeedQianzhaoFragmentLambda13x7(SuperQianQianzhaoCallback closure) {
        this.closure = closure;
    }

    public static Runnable lambdaFactory$(SuperQianQianzhaoCallback closure) {
        return new SuperSpeedQianzhaoFragmentLambda13x7(closure);
    }

    public void run() {
        this.closure.handleReportNetworkReady();
    }
}
