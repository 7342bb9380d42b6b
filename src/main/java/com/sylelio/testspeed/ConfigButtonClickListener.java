package com.sylelio.testspeed;

import android.view.View;

/**
 * Click listener forwarding the view click to the fragment's config button handler.
 */
final class ConfigButtonClickListener implements View.OnClickListener {
    private final MainFragment fragment;

    ConfigButtonClickListener(MainFragment mainFragment) {
        this.fragment = mainFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.onConfigButtonClick(view);
    }
}
