package com.sylelio.testspeed.module;

/**
 * Runnable that keeps a reference to the callback and calls its third report test when run.
 */
final class SuperQianModuleNetConfigFailed implements Runnable {
  private final SuperQianModuleCallback callback;

  private SuperQianModuleNetConfigFailed(SuperQianModuleCallback callback) {
    this.callback = callback;
  }

  @Override
  public void run() {
    callback.onNetConfigFailed();
  }

  public static Runnable create(SuperQianModuleCallback callback) {
    return new SuperQianModuleNetConfigFailed(callback);
  }
}
