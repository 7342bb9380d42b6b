package com.sylelio.testspeed.module;

import android.view.View;

/**
 * Click listener that forwards every click on its view to the fragment's first onActivityCreated
 * handler.
 */
final class QianzhaoFragmentLambda1 implements View.OnClickListener {
    private final MainQianFragment fragment;

    QianzhaoFragmentLambda1(MainQianFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment._lambda$onActivityCreated$55(view);
    }
}
