/*
 * Reads the ONU mode from the MODE value of a "CMD:5" reply. A reply without that marker or value
 * sets isSuccess to false and leaves modeType at its last value, which is -1 on a fresh object.
 */
package com.dalrevex.sdk.service.replys.news;

import android.text.TextUtils;

import com.dalrevex.sdk.util.CommonUtil;

/**
 * 获取onu当前模式
 */
public class NewGetSwitchModeTypeReply extends NewReplyBase{
    public int modeType=-1;

    public NewGetSwitchModeTypeReply() {
    }

    @Override
    public void initData(String data) {
        super.initData(data);
        this.signalType="CMD:5";
        data=data.trim();
        if(data.contains(signalType)&& !TextUtils.isEmpty(CommonUtil.getValue("MODE",data))){
            // A MODE value that is not a plain integer makes parseInt throw out of initData before
            // isSuccess is set.
            this.modeType=Integer.parseInt(CommonUtil.getValue("MODE",data));
            isSuccess=true;
        }else{
            isSuccess=false;
        }
    }
}
