/*
 * Treats the reply as a successful GPIO close only when it contains "CMD:7" and carries a
 * non-empty INFO value. Every other reply, including one with an empty INFO, sets isSuccess to
 * false explicitly.
 */
package com.dalrevex.sdk.service.replys.news;

import android.text.TextUtils;

import com.dalrevex.sdk.util.CommonUtil;

/**
 * 关闭GPIO灯命令
 */
public class NewCloseGpioReply extends NewReplyBase {
    @Override
    public void initData(String data) {
        super.initData(data);
        this.timeOut=1000L;
        data=data.trim();
        signalType="CMD:7";
        if(data.contains(signalType)){
            if(!TextUtils.isEmpty(CommonUtil.getValue("INFO",data))){
                isSuccess=true;
            }else{
                isSuccess=false;
            }
        }else{
            isSuccess=false;
        }
    }
}
