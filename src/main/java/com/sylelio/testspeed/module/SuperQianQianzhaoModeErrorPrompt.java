/*
 * Runs on the UI thread to stop any progress dialog and show the mode-error restart prompt. The
 * dialog's answer is routed to the fragment's dialog callback under request code 225.
 */
package com.sylelio.testspeed.module;

import com.sylelio.testspeed.R;
import com.sylelio.testspeed.utils.AlertdialogUtil;
import com.sylelio.testspeed.utils.ProgressDialogUtil;

class SuperQianQianzhaoModeErrorPrompt implements Runnable {
    final SuperQianQianzhaoCallback callback;

    SuperQianQianzhaoModeErrorPrompt( SuperQianQianzhaoCallback callback) {
        this.callback = callback;
    }

    public void run() {
        ProgressDialogUtil.stopProgressDialog();
        AlertdialogUtil.createPrompDialog(this.callback.fragment.context, this.callback.fragment.getString(R.string.key_modeerr_restart), this.callback.fragment.getString(R.string.idPrompt), null, this.callback.fragment.getString(R.string.idOk), null, this.callback.fragment.callback, 225);
    }
}
