package com.sylelio.testspeed.module;

import android.content.DialogInterface;

/**
 * Dialog click listener that passes the dialog and the button index unchanged to onFinishClicked
 * on the callback.
 */
final class SuperQianQianzhaoFinishListener implements DialogInterface.OnClickListener {
    private final SuperQianQianzhaoCallback callback;

    private SuperQianQianzhaoFinishListener(SuperQianQianzhaoCallback callback) {
        this.callback = callback;
    }

    public static DialogInterface.OnClickListener create(SuperQianQianzhaoCallback callback) {
        return new SuperQianQianzhaoFinishListener(callback);
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        this.callback.onFinishClicked(dialogInterface, i);
    }
}
