/*
 * Contract for a download speed probe: start, poll speed, cancel.
 */
package com.sylelio.testspeed.model;

public interface DownTaskInterface {

    abstract void cancel();

    /**
     * 获取下载速率
     */
    abstract long getSpeed();

    /**
     * 下载请求的地址
     */
    abstract void startLoad(String url);
}
