package com.sylelio.testspeed.module;

/**
 * Runnable that keeps a reference to the task and calls its fifth report test when run.
 */
final class SuperSpeedQianzhaoFragmentLambda12x11 implements Runnable {
  private final SuperQianModuleCallback task;

  private SuperSpeedQianzhaoFragmentLambda12x11(SuperQianModuleCallback task) {
    this.task = task;
  }

  @Override
  public void run() {
    task.showProtocolMismatchPrompt();
  }

  public static Runnable lambdaFactory$(SuperQianModuleCallback task) {
    return new SuperSpeedQianzhaoFragmentLambda12x11(task);
  }
}
