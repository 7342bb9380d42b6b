package com.sylelio.testspeed.module;

import android.content.DialogInterface;

/**
 * Dialog click listener that passes the dialog and the button index unchanged to onRestartClicked
 * on the callback.
 */
final class SuperQianQianzhaoRestartListener implements DialogInterface.OnClickListener {
    private final SuperQianQianzhaoCallback closure;

    private SuperQianQianzhaoRestartListener(SuperQianQianzhaoCallback closure) {
        this.closure = closure;
    }

    public static DialogInterface.OnClickListener create(SuperQianQianzhaoCallback closure) {
        return new SuperQianQianzhaoRestartListener(closure);
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        this.closure.onRestartClicked(dialogInterface, i);
    }
}
