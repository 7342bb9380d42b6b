package com.sylelio.testspeed;

import android.content.DialogInterface;

/**
 * Holds no fragment reference because the target handler is static, so it cannot touch fragment
 * state.
 */
final class MainFragmentLambda8 implements DialogInterface.OnClickListener {

    MainFragmentLambda8() {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        MainFragment.lambdaHezi69(dialogInterface, i);
    }
}
