package com.sylelio.testspeed.module;

/**
 * Runnable that keeps a reference to the task and calls its fourth report test when run.
 */
final class SuperQianModuleModeErrorPrompt implements Runnable {
  private final SuperQianModuleCallback task;

  private SuperQianModuleModeErrorPrompt(SuperQianModuleCallback task) {
    this.task = task;
  }

  @Override
  public void run() {
    task.showModeErrorPrompt();
  }

  public static Runnable create(SuperQianModuleCallback task) {
    return new SuperQianModuleModeErrorPrompt(task);
  }
}
