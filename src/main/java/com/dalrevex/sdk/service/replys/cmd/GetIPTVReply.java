/*
 * Stores an IPTV information reply with newlines removed. Null or empty input leaves the stored
 * text unchanged, so getData may return null.
 */
package com.dalrevex.sdk.service.replys.cmd;

import android.text.TextUtils;

import com.dalrevex.sdk.service.replys.CMDReplyBase;

/**
 * 查看IPtv信息
 * */
public class GetIPTVReply extends CMDReplyBase {
    private String data;

    @Override
    public void initData(String data) {
        super.initData(data);
        if(!TextUtils.isEmpty(data)){
            this.data=data.replace("\n","");
        }
    }

    public String getData() {
        return data;
    }
}
