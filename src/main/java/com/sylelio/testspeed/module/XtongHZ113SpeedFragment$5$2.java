package com.sylelio.testspeed.module;

import android.content.DialogInterface;

/**
 * Listener for the other alert button: goes straight to finalCheck.
 */
class XtongHZ113SpeedFragment$5$2 implements DialogInterface.OnClickListener {
    final XtongHZ113SpeedFragment$5 finishTask;

    XtongHZ113SpeedFragment$5$2(XtongHZ113SpeedFragment$5 finishTask) {
        this.finishTask = finishTask;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.finishTask.fragment.finalCheck();
    }
}
