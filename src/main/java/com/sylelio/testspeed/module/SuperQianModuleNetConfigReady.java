package com.sylelio.testspeed.module;

/**
 * Runnable that keeps a reference to the callback and calls its second report test when run.
 */
final class SuperQianModuleNetConfigReady implements Runnable {
  private final SuperQianModuleCallback callback;

  private SuperQianModuleNetConfigReady(SuperQianModuleCallback callback) {
    this.callback = callback;
  }

  @Override
  public void run() {
    callback.onNetConfigReady();
  }

  public static Runnable create(SuperQianModuleCallback callback) {
    return new SuperQianModuleNetConfigReady(callback);
  }
}
