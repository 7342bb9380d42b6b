package com.sylelio.testspeed.module;

/**
 * Runnable that keeps a reference to the task and calls its first power-off report when run.
 */
final class SuperQianModuleRestartPrompt implements Runnable {
  private final SuperQianModuleCallback task;

  private SuperQianModuleRestartPrompt(SuperQianModuleCallback task) {
    this.task = task;
  }

  @Override
  public void run() {
    task.showRestartPrompt();
  }

  public static Runnable create(SuperQianModuleCallback task) {
    return new SuperQianModuleRestartPrompt(task);
  }
}
