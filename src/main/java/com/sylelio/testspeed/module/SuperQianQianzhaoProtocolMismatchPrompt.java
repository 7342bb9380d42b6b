/*
 * Shows a fixed prompt telling the user to leave the feature and enter it again. It reuses request
 * code 225, so the fragment's callback sees the same code as for a mode error.
 */
package com.sylelio.testspeed.module;

import com.sylelio.testspeed.R;
import com.sylelio.testspeed.utils.AlertdialogUtil;

class SuperQianQianzhaoProtocolMismatchPrompt implements Runnable {
    final SuperQianQianzhaoCallback callback;

    SuperQianQianzhaoProtocolMismatchPrompt( SuperQianQianzhaoCallback callback) {
        this.callback = callback;
    }

    public void run() {
        AlertdialogUtil.createPrompDialog(this.callback.fragment.context, "协议未获有效匹配,请退出功能重新进入", this.callback.fragment.getString(R.string.idPrompt), null, this.callback.fragment.getString(R.string.idOk), null, this.callback.fragment.callback, 225);
    }
}
