/*
 * Keeps the raw, untrimmed reply text for getData; this class never sets isSuccess itself.
 */
package com.dalrevex.sdk.service.replys.news;

public class NewStartTraceRouteReply extends NewReplyBase{
    public String getData() {
        return data;
    }

    public String data;

    @Override
    public void initData(String data) {
        super.initData(data);
        this.data = data;
    }
}
