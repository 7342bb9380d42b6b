package com.sylelio.testspeed.module;

/**
 * Runnable that keeps a reference to the task and calls its fifth report test when run.
 */
final class SuperQianModuleProtocolMismatchPrompt implements Runnable {
  private final SuperQianModuleCallback task;

  private SuperQianModuleProtocolMismatchPrompt(SuperQianModuleCallback task) {
    this.task = task;
  }

  @Override
  public void run() {
    task.showProtocolMismatchPrompt();
  }

  public static Runnable create(SuperQianModuleCallback task) {
    return new SuperQianModuleProtocolMismatchPrompt(task);
  }
}
