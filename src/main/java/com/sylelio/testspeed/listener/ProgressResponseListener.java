/*
 * Reports bytes received so far against total length, plus a completion flag.
 */
package com.sylelio.testspeed.listener;

public interface ProgressResponseListener {
    void onResponseProgress(long bytesRead, long contentLength, boolean done);
}
