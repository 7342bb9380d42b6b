/*
 * Runnable that only calls ProgressDialogUtil.stopProgressDialog; create always returns one shared
 * stateless instance, so it can be posted repeatedly.
 */
package com.sylelio.testspeed.module;

import com.sylelio.testspeed.utils.ProgressDialogUtil;

final class SuperSpeedStopProgressOnProperty implements Runnable {
    private static final SuperSpeedStopProgressOnProperty instance = new SuperSpeedStopProgressOnProperty();

    private SuperSpeedStopProgressOnProperty() {
    }

    public static Runnable create() {
        return instance;
    }

    @Override
    public void run() {
        ProgressDialogUtil.stopProgressDialog();
    }
}
