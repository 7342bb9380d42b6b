/*
 * A stateless Runnable that closes the progress dialog; create() returns one shared instance built
 * at class load, not a new object per call.
 */
package com.sylelio.testspeed.module;

import com.sylelio.testspeed.utils.ProgressDialogUtil;

final class SuperQianQianzhaoReportStopProgress implements Runnable {
    private static final SuperQianQianzhaoReportStopProgress instance = new SuperQianQianzhaoReportStopProgress();

    private SuperQianQianzhaoReportStopProgress() {
    }

    public static Runnable create() {
        return instance;
    }

    public void run() {
        ProgressDialogUtil.stopProgressDialog();
    }
}
