package com.sylelio.testspeed;

/**
 * Runnable wrapper that defers the fragment's step until the task is run.
 */
final class MainFragmentLambda13 implements Runnable {
    private final MainFragment fragment;

    MainFragmentLambda13(MainFragment mainFragment) {
        this.fragment = mainFragment;
    }

    @Override
    public void run() {
        this.fragment.lambdaNull80();
    }
}
