package com.sylelio.testspeed.module;

import com.sylelio.testspeed.utils.ProgressDialogUtil;

/**
 * This is the same stateless singleton as the 12x4 class. It also only stops the progress dialog.
 */
final class SuperSpeedFragmentLambda12x6 implements Runnable {
    private static final SuperSpeedFragmentLambda12x6 instance = new SuperSpeedFragmentLambda12x6();

    private SuperSpeedFragmentLambda12x6() {
    }

    public static Runnable lambdaFactory$() {
        return instance;
    }

    @Override
    public void run() {
        ProgressDialogUtil.stopProgressDialog();
    }
}
