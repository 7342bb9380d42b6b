/*
 * Captures the message text when it is built, so the prompt shows that text whenever the Runnable
 * is later run. It reaches the context, strings and dialog callback only through parent's
 * fragment.
 */
package com.sylelio.testspeed.module;

import com.sylelio.testspeed.R;
import com.sylelio.testspeed.utils.AlertdialogUtil;
import com.sylelio.testspeed.utils.ProgressDialogUtil;

/**
 * Same steps as SpeedQianQianzhaoReportPrompt: stop progress, then prompt with reportInfo under
 * code 115.
 */
class SpeedQianQianzhaoNetConfigFailedPrompt implements Runnable {
    final SpeedQianQianzhaoCallback parent;
    final String reportInfo;

    SpeedQianQianzhaoNetConfigFailedPrompt(SpeedQianQianzhaoCallback parent, String reportInfo) {
        this.parent = parent;
        this.reportInfo = reportInfo;
    }

    public void run() {
        ProgressDialogUtil.stopProgressDialog();
        // The dialog body is reportInfo as given, with no resource text added. Only the title and
        // button labels come from resources.
        AlertdialogUtil.createPrompDialog(this.parent.fragment.context, this.reportInfo, this.parent.fragment.getString(R.string.idPrompt), null, this.parent.fragment.getString(R.string.idOk), null, this.parent.fragment.callback, 115);
    }
}
