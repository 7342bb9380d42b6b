/*
 * Keeps the text from the first "{" through the "}" before the "/ #" prompt. When that substring
 * throws, it logs the error and keeps the whole message.
 */
package com.dalrevex.sdk.service.replys;

import com.dalrevex.sdk.util.LogcatUtil;

public class GetDownIndexParamReply extends CMDReplyBase {
    public String data;

    @Override
    public void initData(String message) {
        super.initData(message);
        try {
            data = message.substring(message.indexOf("{"), message.indexOf("}/ #") + 1).trim();
        } catch (Exception e) {
            LogcatUtil.e(e);
            data = message;
        }

    }
}
