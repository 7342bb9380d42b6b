package com.sylelio.testspeed.module;

import android.content.DialogInterface;

/**
 * Dialog click listener that passes the dialog and the button index unchanged to onFinishClicked
 * on the callback.
 */
final class SuperQianQianzhaoFinishListener implements DialogInterface.OnClickListener {
    private final SuperQianQianzhaoCallback closure;

    private SuperQianQianzhaoFinishListener(SuperQianQianzhaoCallback closure) {
        this.closure = closure;
    }

    public static DialogInterface.OnClickListener create(SuperQianQianzhaoCallback closure) {
        return new SuperQianQianzhaoFinishListener(closure);
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        this.closure.onFinishClicked(dialogInterface, i);
    }
}
