package com.sylelio.testspeed.module;

import com.sylelio.testspeed.utils.ProgressDialogUtil;

/**
 * This is the same stateless singleton as the 12x4 class. It also only stops the progress dialog.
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
