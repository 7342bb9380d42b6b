package com.sylelio.testspeed.module;

/**
 * Runnable that keeps a reference to the task and calls its first report test when run.
 */
final class SuperSpeedQianzhaoFragmentLambda12x7 implements Runnable {
  private final SuperQianModuleCallback task;

  private SuperSpeedQianzhaoFragmentLambda12x7(SuperQianModuleCallback task) {
    this.task = task;
  }

  @Override
  public void run() {
    task.showMustUpgradePrompt();
  }

  public static Runnable lambdaFactory$(SuperQianModuleCallback task) {
    return new SuperSpeedQianzhaoFragmentLambda12x7(task);
  }
}
