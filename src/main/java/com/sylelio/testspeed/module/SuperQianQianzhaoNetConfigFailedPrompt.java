/*
 * Holds a callback and a message fixed at construction. run() reads the context and button labels
 * through callback.fragment only when it executes, so the fragment must still be usable at that
 * moment.
 */
package com.sylelio.testspeed.module;

import com.sylelio.testspeed.R;
import com.sylelio.testspeed.utils.AlertdialogUtil;
import com.sylelio.testspeed.utils.ProgressDialogUtil;

/**
 * Same steps as SuperQianQianzhaoReportPrompt: stops progress, then shows reportInfo with code
 * 115, sent to the fragment's callback.
 */
class SuperQianQianzhaoNetConfigFailedPrompt implements Runnable {
    /**
     * Gives access to the fragment whose context, strings and callback the prompt uses.
     */
    final SuperQianQianzhaoCallback callback;
    /**
     * Shown as the prompt's message, exactly as passed in.
     */
    final String reportInfo;

    SuperQianQianzhaoNetConfigFailedPrompt(SuperQianQianzhaoCallback callback, String s) {
        this.callback = callback;
        reportInfo = s;
    }

    @Override
    public void run() {
        // The progress dialog is closed before the prompt opens, so the two are never shown
        // together.
        ProgressDialogUtil.stopProgressDialog();
        AlertdialogUtil.createPrompDialog(callback.fragment.context, reportInfo,
                callback.fragment.getString(R.string.idPrompt), null, callback.fragment.getString(R.string.idOk), null,
                callback.fragment.callback, 115);
    }
}
