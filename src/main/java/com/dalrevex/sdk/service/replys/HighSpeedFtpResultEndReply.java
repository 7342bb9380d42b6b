/*
 * Stores the reply text with surrounding whitespace trimmed. A null message throws
 * NullPointerException.
 */
package com.dalrevex.sdk.service.replys;

/**
 * 高速测试Ftp结果回复
 */
public class HighSpeedFtpResultEndReply extends CMDReplyBase {
    public String data;

    @Override
    public void initData(String message) {
        super.initData(message);
        data = message.trim();
    }
}
