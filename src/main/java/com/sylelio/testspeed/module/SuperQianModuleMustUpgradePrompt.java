package com.sylelio.testspeed.module;

/**
 * Runnable that keeps a reference to the task and calls its first report test when run.
 */
final class SuperQianModuleMustUpgradePrompt implements Runnable {
  private final SuperQianModuleCallback task;

  private SuperQianModuleMustUpgradePrompt(SuperQianModuleCallback task) {
    this.task = task;
  }

  @Override
  public void run() {
    task.showMustUpgradePrompt();
  }

  public static Runnable create(SuperQianModuleCallback task) {
    return new SuperQianModuleMustUpgradePrompt(task);
  }
}
