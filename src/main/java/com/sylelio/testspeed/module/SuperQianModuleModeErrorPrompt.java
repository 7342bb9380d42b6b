package com.sylelio.testspeed.module;

/**
 * Runnable that keeps a reference to the callback and calls its fourth report test when run.
 */
final class SuperQianModuleModeErrorPrompt implements Runnable {
  private final SuperQianModuleCallback callback;

  private SuperQianModuleModeErrorPrompt(SuperQianModuleCallback callback) {
    this.callback = callback;
  }

  @Override
  public void run() {
    callback.showModeErrorPrompt();
  }

  public static Runnable create(SuperQianModuleCallback callback) {
    return new SuperQianModuleModeErrorPrompt(callback);
  }
}
