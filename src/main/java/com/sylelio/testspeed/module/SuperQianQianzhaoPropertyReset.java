package com.sylelio.testspeed.module;

/**
 * Runnable that calls resetAfterModuleProperty on its callback; a new instance is made for
 * each call.
 */
final class SuperQianQianzhaoPropertyReset implements Runnable {
    private final SuperQianQianzhaoCallback callback;

    private SuperQianQianzhaoPropertyReset(SuperQianQianzhaoCallback callback) {
        this.callback = callback;
    }

    public static Runnable create(SuperQianQianzhaoCallback callback) {
        return new SuperQianQianzhaoPropertyReset(callback);
    }

    public void run() {
        this.callback.resetAfterModuleProperty();
    }
}
