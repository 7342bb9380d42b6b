package com.sylelio.testspeed.module;

/**
 * Runnable that calls finishOnPowerOff on its callback; a new instance is made for each
 * call.
 */
final class SuperQianQianzhaoPowerOffFinish implements Runnable {
    private final SuperQianQianzhaoCallback closure;

    private SuperQianQianzhaoPowerOffFinish(SuperQianQianzhaoCallback closure) {
        this.closure = closure;
    }

    public static Runnable create(SuperQianQianzhaoCallback closure) {
        return new SuperQianQianzhaoPowerOffFinish(closure);
    }

    public void run() {
        this.closure.finishOnPowerOff();
    }
}
