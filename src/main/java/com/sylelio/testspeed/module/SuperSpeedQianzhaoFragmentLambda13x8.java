package com.sylelio.testspeed.module;

import android.content.DialogInterface;

/**
 * Dialog click listener that passes the dialog and the button index unchanged to onRestartClicked
 * on the closure.
 */
final class SuperSpeedQianzhaoFragmentLambda13x8 implements DialogInterface.OnClickListener {
    private final SuperQianQianzhaoCallback closure;

    private SuperSpeedQianzhaoFragmentLambda13x8(SuperQianQianzhaoCallback closure) {
        this.closure = closure;
    }

    public static DialogInterface.OnClickListener lambdaFactory$(SuperQianQianzhaoCallback closure) {
        return new SuperSpeedQianzhaoFragmentLambda13x8(closure);
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        this.closure.onRestartClicked(dialogInterface, i);
    }
}
