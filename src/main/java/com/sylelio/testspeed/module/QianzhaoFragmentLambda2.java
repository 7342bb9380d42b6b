/*
 * Click listener that forwards the clicked view to QianzhaoFragment._lambda$onActivityCreated$56,
 * which does the actual handling.
 */
package com.sylelio.testspeed.module;

import android.view.View;

final class QianzhaoFragmentLambda2 implements View.OnClickListener {
    private final QianzhaoFragment fragment;

    QianzhaoFragmentLambda2(QianzhaoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment._lambda$onActivityCreated$56(view);
    }
}
