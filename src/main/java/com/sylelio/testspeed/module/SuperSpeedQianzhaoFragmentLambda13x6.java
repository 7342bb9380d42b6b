package com.sylelio.testspeed.module;

import com.sylelio.testspeed.utils.ProgressDialogUtil;

/**
 * It captures nothing, so one shared instance is returned every time; it only closes the progress
 * dialog.
 */
final class SuperSpeedQianzhaoFragmentLambda13x6 implements Runnable {
    private static final SuperSpeedQianzhaoFragmentLambda13x6 instance = new SuperSpeedQianzhaoFragmentLambda13x6();

    private SuperSpeedQianzhaoFragmentLambda13x6() {
    }

    public static Runnable lambdaFactory$() {
        return instance;
    }

    public void run() {
        ProgressDialogUtil.stopProgressDialog();
    }
}
