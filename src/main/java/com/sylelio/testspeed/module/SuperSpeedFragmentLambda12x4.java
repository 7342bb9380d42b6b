package com.sylelio.testspeed.module;

import com.sylelio.testspeed.utils.ProgressDialogUtil;

/**
 * A single stateless instance is shared, so every call to the factory hands back the same
 * Runnable.
 */
final class SuperSpeedFragmentLambda12x4 implements Runnable {
    private static final SuperSpeedFragmentLambda12x4 instance = new SuperSpeedFragmentLambda12x4();

    private SuperSpeedFragmentLambda12x4() {
    }

    public static Runnable lambdaFactory$() {
        return instance;
    }

    @Override
    public void run() {
        ProgressDialogUtil.stopProgressDialog();
    }
}
