/*
 * Stores the raw ping reply with its newlines kept. It stores it only when the reply is non-empty
 * and otherwise keeps the earlier value.
 */
package com.dalrevex.sdk.service.replys.cmd;

import android.text.TextUtils;

import com.dalrevex.sdk.service.replys.CMDReplyBase;

public class StartPingReply extends CMDReplyBase {

    private String data;

    @Override
    public void initData(String data) {
        super.initData(data);
        if (!TextUtils.isEmpty(data)) {
            this.data = data;
        }
    }
}
