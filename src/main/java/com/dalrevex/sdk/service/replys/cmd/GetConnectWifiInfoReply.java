/*
 * The public data field holds the constructor argument. initData only forwards to the base class
 * and never updates that field.
 */
package com.dalrevex.sdk.service.replys.cmd;

import com.dalrevex.sdk.service.replys.CMDReplyBase;

public class GetConnectWifiInfoReply extends CMDReplyBase {
    public String data;
    public GetConnectWifiInfoReply(String data) {
        this.data = data;
    }

    @Override
    public void initData(String data) {
        super.initData(data);
    }
}
