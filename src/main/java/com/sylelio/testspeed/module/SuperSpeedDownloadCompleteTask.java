package com.sylelio.testspeed.module;

/**
 * Runnable that keeps three floats and passes them, in constructor order, to
 * showDownloadComplete on the outer instance when run.
 */
final class SuperSpeedDownloadCompleteTask implements Runnable {
    private final SuperSpeedDeviceListener outer;
    private final float first;
    private final float second;
    private final float third;

    private SuperSpeedDownloadCompleteTask(SuperSpeedDeviceListener outer, float first, float second, float third) {
        this.outer = outer;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    private static Runnable build(SuperSpeedDeviceListener outer, float first, float second, float third) {
        return new SuperSpeedDownloadCompleteTask(outer, first, second, third);
    }

    public static Runnable create(SuperSpeedDeviceListener outer, float first, float second, float third) {
        return new SuperSpeedDownloadCompleteTask(outer, first, second, third);
    }

    @Override
    public void run() {
        this.outer.showDownloadComplete(this.first, this.second, this.third);
    }
}
