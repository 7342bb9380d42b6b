package com.sylelio.testspeed.module;

/**
 * Runnable that passes the int captured at creation to the speed result report, so it reports the
 * value from posting time.
 */
final class SuperQianModuleSpeedState implements Runnable {
  private final SuperQianModuleCallback task;
  private final int value;

  private SuperQianModuleSpeedState(SuperQianModuleCallback task, int value) {
    this.task = task;
    this.value = value;
  }

  @Override
  public void run() {
    task.handleSpeedState(value);
  }

  public static Runnable create(SuperQianModuleCallback task, int value) {
    return new SuperQianModuleSpeedState(task, value);
  }
}
