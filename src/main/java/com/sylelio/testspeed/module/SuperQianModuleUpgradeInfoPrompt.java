package com.sylelio.testspeed.module;

/**
 * Runnable that passes the text captured at creation to the sixth report test, so later changes to
 * the caller's variable are not seen.
 */
final class SuperQianModuleUpgradeInfoPrompt implements Runnable {
  private final SuperQianModuleCallback task;
  private final String text;

  private SuperQianModuleUpgradeInfoPrompt(SuperQianModuleCallback task, 
      String text) {
    this.task = task;
    this.text = text;
  }

  @Override
  public void run() {
    task.showUpgradeInfoPrompt(text);
  }

  public static Runnable create(SuperQianModuleCallback task, String text) {
    return new SuperQianModuleUpgradeInfoPrompt(task, text);
  }
}
