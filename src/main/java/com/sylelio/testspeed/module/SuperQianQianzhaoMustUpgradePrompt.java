/*
 * Shows the mandatory-upgrade prompt with a single OK button. The answer is routed to the
 * fragment's dialog callback under request code 0, and no progress dialog is stopped here.
 */
package com.sylelio.testspeed.module;

import com.sylelio.testspeed.R;
import com.sylelio.testspeed.utils.AlertdialogUtil;

class SuperQianQianzhaoMustUpgradePrompt implements Runnable {
    final SuperQianQianzhaoCallback callback;

    SuperQianQianzhaoMustUpgradePrompt( SuperQianQianzhaoCallback callback) {
        this.callback = callback;
    }

    public void run() {
        AlertdialogUtil.createPrompDialog(this.callback.fragment.context, this.callback.fragment.getString(R.string.key_must_upgrade), this.callback.fragment.getString(R.string.idPrompt), null, this.callback.fragment.getString(R.string.idOk), null, this.callback.fragment.callback, 0);
    }
}
