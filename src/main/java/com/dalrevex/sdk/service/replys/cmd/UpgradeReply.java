/*
 * Keeps the upgrade reply with newlines removed and returns it from getData. An empty reply keeps
 * the earlier value, which is null at first.
 */
package com.dalrevex.sdk.service.replys.cmd;

import android.text.TextUtils;

import com.dalrevex.sdk.service.replys.CMDReplyBase;

public class UpgradeReply extends CMDReplyBase {
    private String data;

    @Override
    public void initData(String data) {
        super.initData(data);
        if (!TextUtils.isEmpty(data)) {
            this.data = data.replace("\n", "");
        }
    }
    public String getData(){
        return data;
    }
}
