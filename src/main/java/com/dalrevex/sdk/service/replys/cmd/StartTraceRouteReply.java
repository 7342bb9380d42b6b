/*
 * Stores the trace route reply exactly as received, null or empty included, and returns it from
 * getData.
 */
package com.dalrevex.sdk.service.replys.cmd;

import com.dalrevex.sdk.service.replys.CMDReplyBase;

public class StartTraceRouteReply extends CMDReplyBase {
    public String data;
    public String getData() {
        return data;
    }
    @Override
    public void initData(String data) {
        super.initData(data);
        this.data=data;
    }
}
