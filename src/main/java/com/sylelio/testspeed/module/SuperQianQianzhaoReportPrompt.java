/*
 * Clears the progress dialog, then opens a prompt with reportInfo as its message and code 115 for
 * fragment.callback. The context and button labels are read through callback.fragment when run()
 * executes, not at construction.
 */
package com.sylelio.testspeed.module;

import com.sylelio.testspeed.R;
import com.sylelio.testspeed.utils.AlertdialogUtil;
import com.sylelio.testspeed.utils.ProgressDialogUtil;

class SuperQianQianzhaoReportPrompt implements Runnable {
    final SuperQianQianzhaoCallback callback;
    final String reportInfo;

    SuperQianQianzhaoReportPrompt(SuperQianQianzhaoCallback callback, String s) {
        this.callback = callback;
        reportInfo = s;
    }

    @Override
    public void run() {
        ProgressDialogUtil.stopProgressDialog();
        AlertdialogUtil.createPrompDialog(callback.fragment.context, reportInfo,
                callback.fragment.getString(R.string.idPrompt), null, callback.fragment.getString(R.string.idOk), null,
                callback.fragment.callback, 115);
    }
}
