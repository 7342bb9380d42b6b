/*
 * Stops the progress dialog and then shows the stored reportInfo as a prompt with an OK button,
 * passing code 115 to the fragment's callback. It takes the same steps as
 * SpeedQianQianzhaoNetConfigFailedPrompt.
 */
package com.sylelio.testspeed.module;

import com.sylelio.testspeed.R;
import com.sylelio.testspeed.utils.AlertdialogUtil;
import com.sylelio.testspeed.utils.ProgressDialogUtil;

class SpeedQianQianzhaoReportPrompt implements Runnable {
    final SpeedQianQianzhaoCallback parent;
    /**
     * Fixed at construction, so later reports do not change a prompt that is already queued.
     */
    final String reportInfo;

    SpeedQianQianzhaoReportPrompt(SpeedQianQianzhaoCallback parent, String reportInfo) {
        this.parent = parent;
        this.reportInfo = reportInfo;
    }

    public void run() {
        ProgressDialogUtil.stopProgressDialog();
        AlertdialogUtil.createPrompDialog(this.parent.fragment.context, this.reportInfo, this.parent.fragment.getString(R.string.idPrompt), null, this.parent.fragment.getString(R.string.idOk), null, this.parent.fragment.callback, 115);
    }
}
