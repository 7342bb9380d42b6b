package com.sylelio.testspeed.module;

/**
 * Runnable that keeps a reference to the callback and calls its first report test when run.
 */
final class SuperQianModuleMustUpgradePrompt implements Runnable {
  private final SuperQianModuleCallback callback;

  private SuperQianModuleMustUpgradePrompt(SuperQianModuleCallback callback) {
    this.callback = callback;
  }

  @Override
  public void run() {
    callback.showMustUpgradePrompt();
  }

  public static Runnable create(SuperQianModuleCallback callback) {
    return new SuperQianModuleMustUpgradePrompt(callback);
  }
}
