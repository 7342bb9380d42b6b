package com.sylelio.testspeed.module;

import com.sylelio.testspeed.model.CheckModel;

import java.util.List;

/**
 * Deferred sureAdd step; captures the check model, index and list when built, so later changes to
 * the fields don't reach it.
 */
final class QianzhaoFragmentLambda3 implements Runnable {
    private final MainQianFragment fragment;
    private final CheckModel checkModel;
    private final int index;
    private final List list;

    QianzhaoFragmentLambda3(MainQianFragment fragment, CheckModel checkModel, int index, List list) {
        this.fragment = fragment;
        this.checkModel = checkModel;
        this.index = index;
        this.list = list;
    }

    @Override
    public void run() {
        this.fragment._lambda$sureAdd$59(this.checkModel, this.index, this.list);
    }
}
