/*
 * Carries a raw reply string that the constructor sets first and initData then overwrites with
 * whatever it receives, null included.
 */
package com.dalrevex.sdk.service.replys.cmd;

import com.dalrevex.sdk.service.replys.CMDReplyBase;

public class StringReply extends CMDReplyBase {
    private String data;

    public StringReply(String data) {
        this.data = data;
    }

    @Override
    public void initData(String data) {
        super.initData(data);
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
