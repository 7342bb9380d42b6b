package com.sylelio.testspeed.module;

/**
 * Deferred task that calls the fragment's showTestButton handler when run.
 */
final class QianShowTestButtonTask implements Runnable {
    private final MainQianFragment fragment;

    QianShowTestButtonTask(MainQianFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.showTestButton();
    }
}
