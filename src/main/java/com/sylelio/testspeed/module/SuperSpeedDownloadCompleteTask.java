/*
 * Wraps a showDownloadComplete call with three float arguments as a Runnable, so the call can be
 * made later by whatever runs it. The values are captured at creation in final fields, so every
 * run passes the same three numbers.
 */
package com.sylelio.testspeed.module;

/**
 * Runnable that keeps three floats and passes them, in constructor order, to
 * showDownloadComplete on the listener instance when run.
 */
final class SuperSpeedDownloadCompleteTask implements Runnable {
    private final SuperSpeedDeviceListener listener;
    /**
     * The floats are passed by position only, so create callers must supply them in the order
     * showDownloadComplete expects.
     */
    private final float first;
    private final float second;
    private final float third;

    private SuperSpeedDownloadCompleteTask(SuperSpeedDeviceListener listener, float first, float second, float third) {
        this.listener = listener;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    private static Runnable build(SuperSpeedDeviceListener listener, float first, float second, float third) {
        return new SuperSpeedDownloadCompleteTask(listener, first, second, third);
    }

    /**
     * Returns a fresh task for each call; two tasks built with equal values stay independent.
     */
    public static Runnable create(SuperSpeedDeviceListener listener, float first, float second, float third) {
        return new SuperSpeedDownloadCompleteTask(listener, first, second, third);
    }

    @Override
    public void run() {
        this.listener.showDownloadComplete(this.first, this.second, this.third);
    }
}
