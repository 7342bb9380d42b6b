package com.sylelio.testspeed.module;

/**
 * Runnable that calls showPowerOffPrompt on its callback; a new instance is made for each
 * call.
 */
final class SuperQianQianzhaoPowerOffPrompt implements Runnable {
    private final SuperQianQianzhaoCallback callback;

    private SuperQianQianzhaoPowerOffPrompt(SuperQianQianzhaoCallback callback) {
        this.callback = callback;
    }

    public static Runnable create(SuperQianQianzhaoCallback callback) {
        return new SuperQianQianzhaoPowerOffPrompt(callback);
    }

    public void run() {
        this.callback.showPowerOffPrompt();
    }
}
