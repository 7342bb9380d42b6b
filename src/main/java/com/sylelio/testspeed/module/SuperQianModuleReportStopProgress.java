/*
 * Runnable with the same body as the property variant: run calls
 * ProgressDialogUtil.stopProgressDialog, and create hands back one shared stateless instance.
 */
package com.sylelio.testspeed.module;

import com.sylelio.testspeed.utils.ProgressDialogUtil;

final class SuperQianModuleReportStopProgress implements Runnable {
  private static final SuperQianModuleReportStopProgress INSTANCE = new SuperQianModuleReportStopProgress();

  private SuperQianModuleReportStopProgress() {
  }

  @Override
  public void run() {
    ProgressDialogUtil.stopProgressDialog();
  }

  public static Runnable create() {
    return INSTANCE;
  }
}
