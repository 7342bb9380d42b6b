package com.sylelio.testspeed.module;

/**
 * Runnable that calls handleReportNetworkReady on its callback; a new instance is made for
 * each call.
 */
final class SuperQianQianzhaoNetworkReady implements Runnable {
    private final SuperQianQianzhaoCallback closure;

    private SuperQianQianzhaoNetworkReady(SuperQianQianzhaoCallback closure) {
        this.closure = closure;
    }

    public static Runnable create(SuperQianQianzhaoCallback closure) {
        return new SuperQianQianzhaoNetworkReady(closure);
    }

    public void run() {
        this.closure.handleReportNetworkReady();
    }
}
