/*
 * Runnable that captures a callback and an int at creation and passes that int to handleSpeedState
 * when run, so the value is fixed at create time.
 */
package com.sylelio.testspeed.module;

final class SuperQianModuleSpeedState implements Runnable {
  private final SuperQianModuleCallback callback;
  private final int value;

  private SuperQianModuleSpeedState(SuperQianModuleCallback callback, int value) {
    this.callback = callback;
    this.value = value;
  }

  @Override
  public void run() {
    callback.handleSpeedState(value);
  }

  public static Runnable create(SuperQianModuleCallback callback, int value) {
    return new SuperQianModuleSpeedState(callback, value);
  }
}
