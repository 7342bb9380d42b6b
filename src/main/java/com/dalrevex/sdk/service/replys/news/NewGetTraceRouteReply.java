/*
 * Accepts a traceroute reply in one of two forms. Trace output is text holding "traceroute" with
 * "ms" or "packets", or any "*"; it is stored in data. Otherwise a non-empty INFO value is stored
 * in info. Both forms set isSuccess to true. Other replies change nothing, and data stays "" until
 * trace output is accepted.
 */
package com.dalrevex.sdk.service.replys.news;

import android.text.TextUtils;

import com.dalrevex.sdk.util.CommonUtil;

/**
 * 路由测试回复
 */
public class NewGetTraceRouteReply extends NewReplyBase{
    public String info;

    public String getData() {
        return data;
    }

    private String data="";
    public NewGetTraceRouteReply() {
    }

    @Override
    public void initData(String data) {
        super.initData(data);
        this.timeOut=2000L;
        // The prefix is removed before the checks, so the stored trace output does not contain
        // "CMD:41,".
        if(data.contains("CMD:41")){
            data=data.replace("CMD:41,","");
        }
        if((data.contains("traceroute") &&(data.contains("ms") ||  data.contains("packets")))||data.contains("*")){
            this.data=data;
            isSuccess=true;
        }else if(!TextUtils.isEmpty(CommonUtil.getValue("INFO",data))){
            info=CommonUtil.getValue("INFO",data);
            isSuccess=true;
        }
    }
}
