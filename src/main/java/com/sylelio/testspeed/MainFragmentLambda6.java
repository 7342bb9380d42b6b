package com.sylelio.testspeed;

import android.content.DialogInterface;

/**
 * Dialog listener that passes the dialog and the clicked button index to the fragment handler.
 */
final class MainFragmentLambda6 implements DialogInterface.OnClickListener {
    private final MainFragment fragment;

    MainFragmentLambda6(MainFragment mainFragment) {
        this.fragment = mainFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.fragment.lambdaLanyan67(dialogInterface, i);
    }
}
