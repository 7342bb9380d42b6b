/*
 * Runnable that captures a callback and a String at creation and hands the String to
 * showUpgradeInfoPrompt when run, so the shown text is the one given to create.
 */
package com.sylelio.testspeed.module;

final class SuperQianModuleUpgradeInfoPrompt implements Runnable {
  private final SuperQianModuleCallback callback;
  private final String text;

  private SuperQianModuleUpgradeInfoPrompt(SuperQianModuleCallback callback, 
      String text) {
    this.callback = callback;
    this.text = text;
  }

  @Override
  public void run() {
    callback.showUpgradeInfoPrompt(text);
  }

  public static Runnable create(SuperQianModuleCallback callback, String text) {
    return new SuperQianModuleUpgradeInfoPrompt(callback, text);
  }
}
