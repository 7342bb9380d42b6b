/*
 * Keeps the raw reply text in data unchanged, with no trimming or parsing.
 */
package com.dalrevex.sdk.service.replys;

public class PPPoeConfigReply extends CMDReplyBase {
    public String data;

    @Override
    public void initData(String message) {
        super.initData(message);
        data = message;
    }
}
