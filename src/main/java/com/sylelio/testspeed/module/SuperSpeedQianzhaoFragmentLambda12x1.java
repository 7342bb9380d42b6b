package com.sylelio.testspeed.module;

/**
 * Runnable that keeps a reference to the task and calls its first power-off report when run.
 */
final class SuperSpeedQianzhaoFragmentLambda12x1 implements Runnable {
  private final SuperSpeedQianzhaoFragment$12 task;

  private SuperSpeedQianzhaoFragmentLambda12x1(SuperSpeedQianzhaoFragment$12 task) {
    this.task = task;
  }

  @Override
  public void run() {
    task.onPowerOffReport1();
  }

  public static Runnable lambdaFactory$(SuperSpeedQianzhaoFragment$12 task) {
    return new SuperSpeedQianzhaoFragmentLambda12x1(task);
  }
}
