package com.sylelio.testspeed.module;

import com.sylelio.testspeed.utils.ProgressDialogUtil;

/**
 * Stateless, so one shared instance is handed out; every call to the factory returns the same
 * object to stop the progress dialog.
 */
final class SuperSpeedQianzhaoFragmentLambda12x6 implements Runnable {
  private static final SuperSpeedQianzhaoFragmentLambda12x6 INSTANCE = new SuperSpeedQianzhaoFragmentLambda12x6();

  private SuperSpeedQianzhaoFragmentLambda12x6() {
  }

  @Override
  public void run() {
    ProgressDialogUtil.stopProgressDialog();
  }

  public static Runnable lambdaFactory$() {
    return INSTANCE;
  }
}
