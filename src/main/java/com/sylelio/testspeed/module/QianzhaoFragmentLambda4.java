package com.sylelio.testspeed.module;

/**
 * Deferred task that runs the fragment's creatUploadFile continuation when posted.
 */
final class QianzhaoFragmentLambda4 implements Runnable {
    private final MainQianFragment fragment;

    QianzhaoFragmentLambda4(MainQianFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment._lambda$creatUploadFile$61();
    }
}
