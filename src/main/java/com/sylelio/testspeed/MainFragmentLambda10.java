package com.sylelio.testspeed;

import android.content.DialogInterface;

/**
 * Dialog button listener that hands the clicked dialog and button index to the fragment unchanged.
 */
final class MainFragmentLambda10 implements DialogInterface.OnClickListener {
    private final MainFragment fragment;

    MainFragmentLambda10(MainFragment mainFragment) {
        this.fragment = mainFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.fragment.lambdaHezi73(dialogInterface, i);
    }
}
