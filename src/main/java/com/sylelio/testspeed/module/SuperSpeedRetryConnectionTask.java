package com.sylelio.testspeed.module;

/**
 * Runnable that keeps a text value and passes it to retryConnection on the outer
 * instance when run.
 */
final class SuperSpeedRetryConnectionTask implements Runnable {
    private final SuperSpeedDeviceListener outer;
    private final String text;

    private SuperSpeedRetryConnectionTask(SuperSpeedDeviceListener outer, String text) {
        this.outer = outer;
        this.text = text;
    }

    private static Runnable build(SuperSpeedDeviceListener outer, String text) {
        return new SuperSpeedRetryConnectionTask(outer, text);
    }

    public static Runnable create(SuperSpeedDeviceListener outer, String text) {
        return new SuperSpeedRetryConnectionTask(outer, text);
    }

    @Override
    public void run() {
        this.outer.retryConnection(this.text);
    }
}
