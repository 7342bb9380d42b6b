/*
 * Keeps the route text of a traceroute reply, which is everything after the first comma, or an
 * empty string when the reply carries INFO.
 */
package com.dalrevex.sdk.service.replys.cmd;

import android.text.TextUtils;

import com.dalrevex.sdk.service.replys.CMDReplyBase;
import com.dalrevex.sdk.util.CommonUtil;

public class GetTraceRouteReply extends CMDReplyBase {
    private String data;

    public String getData() {
        return data;
    }

    @Override
    public void initData(String data) {
        super.initData(data);
        // 带INFO字段的应答不含路由数据
        if (!TextUtils.isEmpty(CommonUtil.getValue("INFO", data))) {
            this.data = "";
        } else {
            // With no comma, indexOf gives -1, so substring(0) keeps the whole string. "a,b,c"
            // becomes "b,c".
            this.data = data.substring(data.indexOf(",") + 1);
        }


    }
}
