/*
 * Holds the raw text of a mode-switch reply for getData.
 */
package com.dalrevex.sdk.service.replys.cmd;

import android.text.TextUtils;

import com.dalrevex.sdk.service.replys.CMDReplyBase;

/**
 *  切换模式命令应答
 * */
public class DoSwitchModeReply extends CMDReplyBase {

    private String data;

    @Override
    public void initData(String data) {
        super.initData(data);
        // Null or empty input leaves the previously stored data unchanged instead of clearing it.
        if (!TextUtils.isEmpty(data)) {
            this.data=data;
        }
    }

    public String getData() {
        return data;
    }
}
