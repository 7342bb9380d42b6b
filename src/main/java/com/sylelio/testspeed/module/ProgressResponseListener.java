package com.sylelio.testspeed.module;

/**
 * 下载过程监听
 */
public interface ProgressResponseListener {

    /**
     * 下载进度
     * @param bytesRead
     * @param contentLength
     * @param done
     */
    void onResponseProgress(long bytesRead, long contentLength, boolean done);

}
