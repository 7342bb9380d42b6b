/*
 * Stores the trimmed INFO value of a download-end reply in the public info field. The input is
 * trimmed before the lookup, so it must not be null.
 */
package com.dalrevex.sdk.service.replys.cmd;

import com.dalrevex.sdk.service.replys.CMDReplyBase;
import com.dalrevex.sdk.util.CommonUtil;

/**
 * 文件下载结束应答
 * 结果取自INFO字段
 * */
public class DownloadImageEndReply extends CMDReplyBase {
    public String info;
    @Override
    public void initData(String data) {
        super.initData(data);
        info= CommonUtil.getValue("INFO",data.trim()).trim();
    }
}
