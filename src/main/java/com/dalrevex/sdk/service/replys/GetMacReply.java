/*
 * Reply to a MAC address query. initData sets no field from the message.
 */
package com.dalrevex.sdk.service.replys;

/**
 * 获取mac地址回复
 */
public class GetMacReply extends CMDReplyBase {
    @Override
    public void initData(String message) {
        super.initData(message);
        message.replaceAll("ifconfig | awk ","");
    }
}
