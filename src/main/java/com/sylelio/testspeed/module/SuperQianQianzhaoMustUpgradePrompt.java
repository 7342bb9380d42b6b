package com.sylelio.testspeed.module;

import com.sylelio.testspeed.R;
import com.sylelio.testspeed.utils.AlertdialogUtil;

/**
 * Runnable posted for ReportTest state 0; it shows the must-upgrade prompt with callback code 0.
 */
class SuperQianQianzhaoMustUpgradePrompt implements Runnable {
    final SuperQianQianzhaoCallback closure;

    SuperQianQianzhaoMustUpgradePrompt( SuperQianQianzhaoCallback closure) {
        this.closure = closure;
    }

    public void run() {
        // Unlike states 225 and 226, no progress dialog is closed here.
        AlertdialogUtil.createPrompDialog(this.closure.fragment.context, this.closure.fragment.getString(R.string.key_must_upgrade), this.closure.fragment.getString(R.string.idPrompt), null, this.closure.fragment.getString(R.string.idOk), null, this.closure.fragment.callback, 0);
    }
}
