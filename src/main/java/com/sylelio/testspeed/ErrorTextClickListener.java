package com.sylelio.testspeed;

import android.view.View;

/**
 * Click listener forwarding the view click to the fragment's error text handler.
 */
final class ErrorTextClickListener implements View.OnClickListener {
    private final MainFragment fragment;

    ErrorTextClickListener(MainFragment mainFragment) {
        this.fragment = mainFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.onErrorTextClick(view);
    }
}
