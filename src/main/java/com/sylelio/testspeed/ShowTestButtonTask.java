/*
 * Runnable that calls the fragment's showTestButton each time it runs, keeping no state of its
 * own.
 */
package com.sylelio.testspeed;

final class ShowTestButtonTask implements Runnable {
    private final MainFragment fragment;

    ShowTestButtonTask(MainFragment mainFragment) {
        this.fragment = mainFragment;
    }

    @Override
    public void run() {
        this.fragment.showTestButton();
    }
}
