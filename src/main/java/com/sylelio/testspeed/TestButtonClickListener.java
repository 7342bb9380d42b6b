package com.sylelio.testspeed;

import android.view.View;

/**
 * Click listener that forwards every click on its view to the fragment's test button
 * handler.
 */
final class TestButtonClickListener implements View.OnClickListener {
    private final MainFragment fragment;

    TestButtonClickListener(MainFragment mainFragment) {
        this.fragment = mainFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.onTestButtonClick(view);
    }
}
