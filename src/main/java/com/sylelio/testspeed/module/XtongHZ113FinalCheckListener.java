/*
 * Dialog click handler that ignores which button was pressed and calls finalCheck on the fragment
 * held by the finish task.
 */
package com.sylelio.testspeed.module;

import android.content.DialogInterface;

class XtongHZ113FinalCheckListener implements DialogInterface.OnClickListener {
    final XtongHZ113FinishTestTask finishTask;

    XtongHZ113FinalCheckListener(XtongHZ113FinishTestTask finishTask) {
        this.finishTask = finishTask;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.finishTask.fragment.finalCheck();
    }
}
