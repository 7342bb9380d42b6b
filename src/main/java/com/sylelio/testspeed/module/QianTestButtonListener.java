package com.sylelio.testspeed.module;

import android.view.View;

/**
 * Click listener that forwards every click on its view to the fragment's test button
 * handler.
 */
final class QianTestButtonListener implements View.OnClickListener {
    private final MainQianFragment fragment;

    QianTestButtonListener(MainQianFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.onTestButtonClick(view);
    }
}
