package com.sylelio.testspeed.module;

/**
 * Runnable that calls showPowerOffPrompt on its callback; a new instance is made for each
 * call.
 */
final class SuperQianQianzhaoPowerOffPrompt implements Runnable {
    private final SuperQianQianzhaoCallback closure;

    private SuperQianQianzhaoPowerOffPrompt(SuperQianQianzhaoCallback closure) {
        this.closure = closure;
    }

    public static Runnable create(SuperQianQianzhaoCallback closure) {
        return new SuperQianQianzhaoPowerOffPrompt(closure);
    }

    public void run() {
        this.closure.showPowerOffPrompt();
    }
}
