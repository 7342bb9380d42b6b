/*
 * Succeeds if the reply contains either CMD:53 or INFO:0, with a timeout of 2000.
 */
package com.dalrevex.sdk.service.replys.news;

public class NewStartSocketSpeedReply extends NewReplyBase {
    @Override
    public void initData(String data) {
        super.initData(data);
        data = data.trim();
        timeOut = 2000;
        if (data.contains("CMD:53") || data.contains("INFO:0")) {
            isSuccess = true;
        }
    }
}
