/*
 * Keeps the whole reply in data and takes version from the value CommonUtil finds for the RESULT
 * key. Both fields are overwritten on every call, even with an empty reply.
 */
package com.dalrevex.sdk.service.replys.ext;

import com.dalrevex.sdk.service.replys.CMDReplyBase;
import com.dalrevex.sdk.util.CommonUtil;

public class GetVersionReply extends CMDReplyBase {
    public String version;
    public String data;

    @Override
    public void initData(String content) {
        super.initData(content);
        this.data=content;
        String info =  CommonUtil.getValue("RESULT",content);
        version =  info;
    }
}
