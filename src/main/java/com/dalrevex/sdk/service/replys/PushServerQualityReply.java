/*
 * Keeps the span from the first "{" to the "}" preceding "/ #". If that substring throws, it keeps
 * the full message instead.
 */
package com.dalrevex.sdk.service.replys;

/**
 * 跨域质量检测结果
 */
public class PushServerQualityReply extends CMDReplyBase {

    public String data;

    @Override
    public void initData(String message) {
        super.initData(message);
        try {
            data = message.substring(message.indexOf("{"), message.indexOf("}/ #") + 1).trim();
        } catch (Exception e) {
            data = message;
        }
    }
}
