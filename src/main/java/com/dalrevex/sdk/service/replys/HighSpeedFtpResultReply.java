/*
 * Stores the trimmed reply text in data. A null message throws NullPointerException.
 */
package com.dalrevex.sdk.service.replys;

/**
 * Ftp测试结果回复
 */
public class HighSpeedFtpResultReply extends CMDReplyBase {

    public String data;

    @Override
    public void initData(String message) {
        super.initData(message);
        data = message.trim();
    }
}
