/*
 * Stores the trimmed reply text in data. A null message throws NullPointerException.
 */
package com.dalrevex.sdk.service.replys;

/**
 * 高速单线程结束回复
 */
public class HighsSpeedResultEndReply extends CMDReplyBase {

    public String data;

    @Override
    public void initData(String message) {
        super.initData(message);
        data = message.trim();
    }
}
