package com.sylelio.testspeed;

import android.content.DialogInterface;

/**
 * Dialog listener that passes the dialog and button index to the fragment handler.
 */
final class MainFragmentLambda7 implements DialogInterface.OnClickListener {
    private final MainFragment fragment;

    MainFragmentLambda7(MainFragment mainFragment) {
        this.fragment = mainFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.fragment.lambdaHezi68(dialogInterface, i);
    }
}
