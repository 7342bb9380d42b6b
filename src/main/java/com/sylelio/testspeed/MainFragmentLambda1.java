package com.sylelio.testspeed;

import android.view.View;

/**
 * Click listener that forwards every click on its view to the fragment's first activity-created
 * handler.
 */
final class MainFragmentLambda1 implements View.OnClickListener {
    private final MainFragment fragment;

    MainFragmentLambda1(MainFragment mainFragment) {
        this.fragment = mainFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.lambdaOnActivityCreated62(view);
    }
}
