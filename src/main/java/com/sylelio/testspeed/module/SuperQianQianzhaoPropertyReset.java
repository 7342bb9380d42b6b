package com.sylelio.testspeed.module;

/**
 * Runnable that calls resetAfterModuleProperty on its callback; a new instance is made for
 * each call.
 */
final class SuperQianQianzhaoPropertyReset implements Runnable {
    private final SuperQianQianzhaoCallback closure;

    private SuperQianQianzhaoPropertyReset(SuperQianQianzhaoCallback closure) {
        this.closure = closure;
    }

    public static Runnable create(SuperQianQianzhaoCallback closure) {
        return new SuperQianQianzhaoPropertyReset(closure);
    }

    public void run() {
        this.closure.resetAfterModuleProperty();
    }
}
