/*
 * Runnable that calls the fragment's createUploadFileNow each time it is run, passing no
 * arguments.
 */
package com.sylelio.testspeed;

final class UploadFileCreator implements Runnable {
    private final MainFragment fragment;

    UploadFileCreator(MainFragment mainFragment) {
        this.fragment = mainFragment;
    }

    @Override
    public void run() {
        this.fragment.createUploadFileNow();
    }
}
