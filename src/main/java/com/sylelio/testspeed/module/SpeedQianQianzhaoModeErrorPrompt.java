/*
 * Stops the progress dialog and then shows the module-error restart prompt through the fragment's
 * callback with code 225, the same steps that ReportTest takes for status 225.
 */
package com.sylelio.testspeed.module;

import com.sylelio.testspeed.R;
import com.sylelio.testspeed.utils.AlertdialogUtil;
import com.sylelio.testspeed.utils.ProgressDialogUtil;

class SpeedQianQianzhaoModeErrorPrompt implements Runnable {
    final SpeedQianQianzhaoCallback parent;

    SpeedQianQianzhaoModeErrorPrompt(SpeedQianQianzhaoCallback parent) {
        this.parent = parent;
    }

    public void run() {
        ProgressDialogUtil.stopProgressDialog();
        AlertdialogUtil.createPrompDialog(this.parent.fragment.context, this.parent.fragment.getString(R.string.key_modeerr_restart), this.parent.fragment.getString(R.string.idPrompt), null, this.parent.fragment.getString(R.string.idOk), null, this.parent.fragment.callback, 225);
    }
}
