/*
 * Keeps the ping reply text unmodified, for callers to read through getData.
 */
package com.dalrevex.sdk.service.replys.cmd;

import com.dalrevex.sdk.service.replys.CMDReplyBase;

public class GetPingReply extends CMDReplyBase {
    private String data;

    @Override
    public void initData(String data) {
        super.initData(data);
        this.data=data;
    }

    public String getData() {
        return data;
    }
}
