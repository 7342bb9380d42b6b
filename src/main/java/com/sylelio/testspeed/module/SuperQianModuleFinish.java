package com.sylelio.testspeed.module;

/**
 * Runnable that keeps a reference to the callback and calls its second power-off report when run.
 */
final class SuperQianModuleFinish implements Runnable {
  private final SuperQianModuleCallback callback;

  private SuperQianModuleFinish(SuperQianModuleCallback callback) {
    this.callback = callback;
  }

  @Override
  public void run() {
    callback.finishFragment();
  }

  public static Runnable create(SuperQianModuleCallback callback) {
    return new SuperQianModuleFinish(callback);
  }
}
