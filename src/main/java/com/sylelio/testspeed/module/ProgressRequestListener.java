/*
 * Reports request write progress: bytes written, total length, and completion.
 */
package com.sylelio.testspeed.module;

public interface ProgressRequestListener {
    void onRequestProgress(long bytesWritten, long contentLength, boolean done);
}
