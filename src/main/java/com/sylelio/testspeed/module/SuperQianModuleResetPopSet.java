package com.sylelio.testspeed.module;

/**
 * Runnable that keeps a reference to the callback and calls its module property report when run.
 */
final class SuperQianModuleResetPopSet implements Runnable {
  private final SuperQianModuleCallback callback;

  private SuperQianModuleResetPopSet(SuperQianModuleCallback callback) {
    this.callback = callback;
  }

  @Override
  public void run() {
    callback.resetAndShowPopSet();
  }

  public static Runnable create(SuperQianModuleCallback callback) {
    return new SuperQianModuleResetPopSet(callback);
  }
}
