package com.sylelio.testspeed;

import android.content.DialogInterface;

/**
 * Dialog listener that routes a test-type choice, with its button index, to the fragment.
 */
final class MainFragmentLambda4 implements DialogInterface.OnClickListener {
    private final MainFragment fragment;

    MainFragmentLambda4(MainFragment mainFragment) {
        this.fragment = mainFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.fragment.lambdaChooseTestType65(dialogInterface, i);
    }
}
