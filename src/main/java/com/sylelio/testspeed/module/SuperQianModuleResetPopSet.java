package com.sylelio.testspeed.module;

/**
 * Runnable that keeps a reference to the task and calls its module property report when run.
 */
final class SuperQianModuleResetPopSet implements Runnable {
  private final SuperQianModuleCallback task;

  private SuperQianModuleResetPopSet(SuperQianModuleCallback task) {
    this.task = task;
  }

  @Override
  public void run() {
    task.resetAndShowPopSet();
  }

  public static Runnable create(SuperQianModuleCallback task) {
    return new SuperQianModuleResetPopSet(task);
  }
}
