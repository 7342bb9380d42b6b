package com.sylelio.testspeed;

/**
 * Runnable wrapper so the fragment's upload-file step can be posted to another thread or queue.
 */
final class MainFragmentLambda12 implements Runnable {
    private final MainFragment fragment;

    MainFragmentLambda12(MainFragment mainFragment) {
        this.fragment = mainFragment;
    }

    @Override
    public void run() {
        this.fragment.lambdaCreatUploadFile84();
    }
}
