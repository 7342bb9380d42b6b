/*
 * Holds a Wi-Fi configuration reply string given to the constructor; initData calls the base class
 * and leaves that field as it was.
 */
package com.dalrevex.sdk.service.replys.cmd;

import com.dalrevex.sdk.service.replys.CMDReplyBase;

public class GetWifiConfigReply extends CMDReplyBase {
    public String data;

    public GetWifiConfigReply(String data) {
        this.data = data;
    }

    @Override
    public void initData(String data) {
        super.initData(data);
        this.data=this.data;
    }
}
