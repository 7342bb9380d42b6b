package com.sylelio.testspeed.module;

/**
 * Deferred task that calls the fragment's _lambda$null$58 handler when run.
 */
final class QianzhaoFragmentLambda5 implements Runnable {
    private final MainQianFragment fragment;

    QianzhaoFragmentLambda5(MainQianFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment._lambda$null$58();
    }
}
