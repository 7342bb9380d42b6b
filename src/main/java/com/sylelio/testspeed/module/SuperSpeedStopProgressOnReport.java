package com.sylelio.testspeed.module;

import com.sylelio.testspeed.utils.ProgressDialogUtil;

/**
 * Same stateless singleton as SuperSpeedStopProgressOnProperty; it only stops the progress dialog.
 */
final class SuperSpeedStopProgressOnReport implements Runnable {
    private static final SuperSpeedStopProgressOnReport instance = new SuperSpeedStopProgressOnReport();

    private SuperSpeedStopProgressOnReport() {
    }

    public static Runnable create() {
        return instance;
    }

    @Override
    public void run() {
        ProgressDialogUtil.stopProgressDialog();
    }
}
