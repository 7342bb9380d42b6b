/*
 * Applies the base parsing, then marks the reply as failed whenever the text contains "CMD:0". Any
 * other text keeps whatever isSuccess the base parsing set.
 */
package com.dalrevex.sdk.service.replys.news;

public class BaseReply extends NewReplyBase {
    @Override
    public void initData(String data) {
        super.initData(data);
        if(data.contains("CMD:0")){
            this.isSuccess=false;
        }
    }
}
