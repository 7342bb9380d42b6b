/*
 * Reports bytes sent so far against total length, plus a completion flag.
 */
package com.sylelio.testspeed.listener;

public interface ProgressRequestListener {
    void onRequestProgress(long bytesWritten, long contentLength, boolean done);
}
