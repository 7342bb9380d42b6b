/*
 * Failure reply built directly from its text. initData is not overridden, so only the constructor
 * sets data.
 */
package com.dalrevex.sdk.service.replys;

/**
 * 启动拨号失败的回复消息
 */
public class StartPPPOEFailReply extends CMDReplyBase {
    public String data;
    public StartPPPOEFailReply(String message){
        data = message;
    }
}
