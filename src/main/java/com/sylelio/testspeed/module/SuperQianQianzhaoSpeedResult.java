/*
 * Captures a speed-test state and its result and passes them to callback.handleSpeedTestResult
 * when run, so the call can be posted to another thread. Both values are fixed at creation, and
 * each create() call makes a new instance.
 */
package com.sylelio.testspeed.module;

import com.ralvivan.support.openapi.SpeedTestOpenApi;

final class SuperQianQianzhaoSpeedResult implements Runnable {
    private final SuperQianQianzhaoCallback callback;
    private final int speedTestState;
    private final SpeedTestOpenApi.SpeedTestResult result;

    private SuperQianQianzhaoSpeedResult(SuperQianQianzhaoCallback callback, int speedTestState,
            SpeedTestOpenApi.SpeedTestResult result) {
        this.callback = callback;
        this.speedTestState = speedTestState;
        this.result = result;
    }

    public static Runnable create(SuperQianQianzhaoCallback callback, int speedTestState,
            SpeedTestOpenApi.SpeedTestResult result) {
        return new SuperQianQianzhaoSpeedResult(callback, speedTestState, result);
    }

    public void run() {
        this.callback.handleSpeedTestResult(this.speedTestState, this.result);
    }
}
