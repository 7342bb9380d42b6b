package com.sylelio.testspeed.module;

/**
 * Runnable that keeps a reference to the task and calls its second power-off report when run.
 */
final class SuperQianModuleFinish implements Runnable {
  private final SuperQianModuleCallback task;

  private SuperQianModuleFinish(SuperQianModuleCallback task) {
    this.task = task;
  }

  @Override
  public void run() {
    task.finishFragment();
  }

  public static Runnable create(SuperQianModuleCallback task) {
    return new SuperQianModuleFinish(task);
  }
}
