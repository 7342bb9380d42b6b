package com.sylelio.testspeed.module;

/**
 * Runnable that keeps a reference to the task and calls its third report test when run.
 */
final class SuperSpeedQianzhaoFragmentLambda12x9 implements Runnable {
  private final SuperQianModuleCallback task;

  private SuperSpeedQianzhaoFragmentLambda12x9(SuperQianModuleCallback task) {
    this.task = task;
  }

  @Override
  public void run() {
    task.onNetConfigFailed();
  }

  public static Runnable lambdaFactory$(SuperQianModuleCallback task) {
    return new SuperSpeedQianzhaoFragmentLambda12x9(task);
  }
}
