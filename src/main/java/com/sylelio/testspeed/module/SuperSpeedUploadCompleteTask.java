/*
 * Wraps a showUploadComplete call with three float arguments as a Runnable so it can be made later
 * by whatever runs it. The values are captured in final fields at creation, so every run passes
 * the same three numbers.
 */
package com.sylelio.testspeed.module;

/**
 * Runnable that keeps three floats and passes them, in constructor order, to
 * showUploadComplete on the listener instance when run.
 */
final class SuperSpeedUploadCompleteTask implements Runnable {
    private final SuperSpeedDeviceListener listener;
    /**
     * The floats are forwarded by position only; create callers must use the order
     * showUploadComplete expects.
     */
    private final float first;
    private final float second;
    private final float third;

    private SuperSpeedUploadCompleteTask(SuperSpeedDeviceListener listener, float first, float second, float third) {
        this.listener = listener;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    private static Runnable build(SuperSpeedDeviceListener listener, float first, float second, float third) {
        return new SuperSpeedUploadCompleteTask(listener, first, second, third);
    }

    /**
     * Returns a fresh task for each call; tasks built with equal values remain separate objects.
     */
    public static Runnable create(SuperSpeedDeviceListener listener, float first, float second, float third) {
        return new SuperSpeedUploadCompleteTask(listener, first, second, third);
    }

    @Override
    public void run() {
        this.listener.showUploadComplete(this.first, this.second, this.third);
    }
}
