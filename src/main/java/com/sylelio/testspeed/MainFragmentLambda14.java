package com.sylelio.testspeed;

import android.content.DialogInterface;

/**
 * Inner dialog listener that keeps the outer dialog so the handler can act on both dialogs
 * together.
 */
final class MainFragmentLambda14 implements DialogInterface.OnClickListener {
    private final MainFragment fragment;
    private final DialogInterface parentDialog;

    MainFragmentLambda14(MainFragment mainFragment, DialogInterface dialogInterface) {
        this.fragment = mainFragment;
        this.parentDialog = dialogInterface;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.fragment.lambdaNull71(this.parentDialog, dialogInterface, i);
    }
}
