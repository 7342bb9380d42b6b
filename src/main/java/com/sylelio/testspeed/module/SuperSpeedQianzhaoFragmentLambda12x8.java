package com.sylelio.testspeed.module;

/**
 * Runnable that keeps a reference to the task and calls its second report test when run.
 */
final class SuperSpeedQianzhaoFragmentLambda12x8 implements Runnable {
  private final SuperQianModuleCallback task;

  private SuperSpeedQianzhaoFragmentLambda12x8(SuperQianModuleCallback task) {
    this.task = task;
  }

  @Override
  public void run() {
    task.onNetConfigReady();
  }

  public static Runnable lambdaFactory$(SuperQianModuleCallback task) {
    return new SuperSpeedQianzhaoFragmentLambda12x8(task);
  }
}
