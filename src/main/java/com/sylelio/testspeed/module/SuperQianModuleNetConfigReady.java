package com.sylelio.testspeed.module;

/**
 * Runnable that keeps a reference to the task and calls its second report test when run.
 */
final class SuperQianModuleNetConfigReady implements Runnable {
  private final SuperQianModuleCallback task;

  private SuperQianModuleNetConfigReady(SuperQianModuleCallback task) {
    this.task = task;
  }

  @Override
  public void run() {
    task.onNetConfigReady();
  }

  public static Runnable create(SuperQianModuleCallback task) {
    return new SuperQianModuleNetConfigReady(task);
  }
}
