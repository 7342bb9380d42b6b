package com.sylelio.testspeed.module;

import com.ralvivan.support.openapi.SpeedTestOpenApi;

/**
 * Runnable that stores the state code and result object when it is made, then passes both to
 * handleSpeedTestResult when it runs, so a later report cannot change what it handles.
 */
final class SuperQianQianzhaoSpeedResult implements Runnable {
    private final SuperQianQianzhaoCallback closure;
    private final int speedTestState;
    private final SpeedTestOpenApi.SpeedTestResult result;

    private SuperQianQianzhaoSpeedResult(SuperQianQianzhaoCallback closure, int speedTestState,
            SpeedTestOpenApi.SpeedTestResult result) {
        this.closure = closure;
        this.speedTestState = speedTestState;
        this.result = result;
    }

    public static Runnable create(SuperQianQianzhaoCallback closure, int speedTestState,
            SpeedTestOpenApi.SpeedTestResult result) {
        return new SuperQianQianzhaoSpeedResult(closure, speedTestState, result);
    }

    public void run() {
        this.closure.handleSpeedTestResult(this.speedTestState, this.result);
    }
}
