package com.sylelio.testspeed.module;

import com.sylelio.testspeed.R;
import com.sylelio.testspeed.utils.AlertdialogUtil;
import com.sylelio.testspeed.utils.ProgressDialogUtil;

/**
 * Runnable posted to the UI thread when ReportTest gets state 225; it closes any progress dialog
 * first so the prompt is not hidden behind it.
 */
class SuperQianQianzhaoModeErrorPrompt implements Runnable {
    final SuperQianQianzhaoCallback closure;

    SuperQianQianzhaoModeErrorPrompt( SuperQianQianzhaoCallback closure) {
        this.closure = closure;
    }

    public void run() {
        ProgressDialogUtil.stopProgressDialog();
        // The 225 passed on tells the shared fragment callback which prompt was confirmed.
        AlertdialogUtil.createPrompDialog(this.closure.fragment.context, this.closure.fragment.getString(R.string.key_modeerr_restart), this.closure.fragment.getString(R.string.idPrompt), null, this.closure.fragment.getString(R.string.idOk), null, this.closure.fragment.callback, 225);
    }
}
