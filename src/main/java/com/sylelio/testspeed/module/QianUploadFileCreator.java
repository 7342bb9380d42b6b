/*
 * A Runnable whose run() calls fragment.createUploadFileNow(), so that work can be queued on any
 * executor or handler.
 */
package com.sylelio.testspeed.module;

final class QianUploadFileCreator implements Runnable {
    private final MainQianFragment fragment;

    QianUploadFileCreator(MainQianFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.createUploadFileNow();
    }
}
