package com.sylelio.testspeed.module;

/**
 * Runnable that keeps a text value and passes it to showResultError on the outer instance when
 * run.
 */
final class SuperSpeedResultErrorTask implements Runnable {
    private final SuperSpeedDeviceListener outer;
    private final String text;

    private SuperSpeedResultErrorTask(SuperSpeedDeviceListener outer, String text) {
        this.outer = outer;
        this.text = text;
    }

    private static Runnable build(SuperSpeedDeviceListener outer, String text) {
        return new SuperSpeedResultErrorTask(outer, text);
    }

    public static Runnable create(SuperSpeedDeviceListener outer, String text) {
        return new SuperSpeedResultErrorTask(outer, text);
    }

    @Override
    public void run() {
        this.outer.showResultError(this.text);
    }
}
