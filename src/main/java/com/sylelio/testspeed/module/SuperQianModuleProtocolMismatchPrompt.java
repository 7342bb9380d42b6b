package com.sylelio.testspeed.module;

/**
 * Runnable that keeps a reference to the callback and calls its fifth report test when run.
 */
final class SuperQianModuleProtocolMismatchPrompt implements Runnable {
  private final SuperQianModuleCallback callback;

  private SuperQianModuleProtocolMismatchPrompt(SuperQianModuleCallback callback) {
    this.callback = callback;
  }

  @Override
  public void run() {
    callback.showProtocolMismatchPrompt();
  }

  public static Runnable create(SuperQianModuleCallback callback) {
    return new SuperQianModuleProtocolMismatchPrompt(callback);
  }
}
