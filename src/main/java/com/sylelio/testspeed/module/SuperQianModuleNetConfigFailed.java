package com.sylelio.testspeed.module;

/**
 * Runnable that keeps a reference to the task and calls its third report test when run.
 */
final class SuperQianModuleNetConfigFailed implements Runnable {
  private final SuperQianModuleCallback task;

  private SuperQianModuleNetConfigFailed(SuperQianModuleCallback task) {
    this.task = task;
  }

  @Override
  public void run() {
    task.onNetConfigFailed();
  }

  public static Runnable create(SuperQianModuleCallback task) {
    return new SuperQianModuleNetConfigFailed(task);
  }
}
