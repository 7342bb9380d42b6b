package com.sylelio.testspeed.module;

/**
 * Runnable that calls finishOnPowerOff on its callback; a new instance is made for each
 * call.
 */
final class SuperQianQianzhaoPowerOffFinish implements Runnable {
    private final SuperQianQianzhaoCallback callback;

    private SuperQianQianzhaoPowerOffFinish(SuperQianQianzhaoCallback callback) {
        this.callback = callback;
    }

    public static Runnable create(SuperQianQianzhaoCallback callback) {
        return new SuperQianQianzhaoPowerOffFinish(callback);
    }

    public void run() {
        this.callback.finishOnPowerOff();
    }
}
