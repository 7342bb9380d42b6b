/*
 * Cuts the message to the span from the first "{" through the "}" before the "/ #" prompt. It then
 * removes every "/ #" and every space and stores the result in data. If the substring step throws,
 * it logs the failure and stores the original, uncut message.
 */
package com.dalrevex.sdk.service.replys;

import com.dalrevex.sdk.util.LogcatUtil;

/**
 * 添加下载任务的回复消息
 */
public class PushDownResultReply extends CMDReplyBase {
    public String data;

    @Override
    public void initData(String message) {
        super.initData(message);
        try {
            message = message.substring(message.indexOf("{"), message.indexOf("}/ #") + 1).trim();
            message = message.replaceAll("/ #", "");
            message = message.replaceAll(" ", "");
            data = message;
            LogcatUtil.d(data);
        } catch (Exception e) {
            LogcatUtil.d("解析错误：" + message);
            data = message;
        }


    }
}
