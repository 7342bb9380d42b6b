/*
 * Keeps the interface-configuration reply exactly as received, including null or empty input.
 */
package com.dalrevex.sdk.service.replys.cmd;

import com.dalrevex.sdk.service.replys.CMDReplyBase;

/**
 *  获取接口配置命令应答
 * */
public class GetIfConfigReply extends CMDReplyBase {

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
