package com.sylelio.testspeed.module;

/**
 * Runnable that calls handleReportNetworkReady on its callback; a new instance is made for
 * each call.
 */
final class SuperQianQianzhaoNetworkReady implements Runnable {
    private final SuperQianQianzhaoCallback callback;

    private SuperQianQianzhaoNetworkReady(SuperQianQianzhaoCallback callback) {
        this.callback = callback;
    }

    public static Runnable create(SuperQianQianzhaoCallback callback) {
        return new SuperQianQianzhaoNetworkReady(callback);
    }

    public void run() {
        this.callback.handleReportNetworkReady();
    }
}
