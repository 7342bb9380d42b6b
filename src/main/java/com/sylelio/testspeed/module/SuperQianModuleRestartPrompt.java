package com.sylelio.testspeed.module;

/**
 * Runnable that keeps a reference to the callback and calls its first power-off report when run.
 */
final class SuperQianModuleRestartPrompt implements Runnable {
  private final SuperQianModuleCallback callback;

  private SuperQianModuleRestartPrompt(SuperQianModuleCallback callback) {
    this.callback = callback;
  }

  @Override
  public void run() {
    callback.showRestartPrompt();
  }

  public static Runnable create(SuperQianModuleCallback callback) {
    return new SuperQianModuleRestartPrompt(callback);
  }
}
