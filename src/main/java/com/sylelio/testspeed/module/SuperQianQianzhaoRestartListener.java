package com.sylelio.testspeed.module;

import android.content.DialogInterface;

/**
 * Dialog click listener that passes the dialog and the button index unchanged to onRestartClicked
 * on the callback.
 */
final class SuperQianQianzhaoRestartListener implements DialogInterface.OnClickListener {
    private final SuperQianQianzhaoCallback callback;

    private SuperQianQianzhaoRestartListener(SuperQianQianzhaoCallback callback) {
        this.callback = callback;
    }

    public static DialogInterface.OnClickListener create(SuperQianQianzhaoCallback callback) {
        return new SuperQianQianzhaoRestartListener(callback);
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        this.callback.onRestartClicked(dialogInterface, i);
    }
}
