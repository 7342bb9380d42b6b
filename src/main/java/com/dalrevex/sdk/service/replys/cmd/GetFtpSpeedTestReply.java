/*
 * Extracts the average and current speed strings from an FTP speed-test reply after trimming it.
 */
package com.dalrevex.sdk.service.replys.cmd;

import android.text.TextUtils;

import com.dalrevex.sdk.service.replys.CMDReplyBase;
import com.dalrevex.sdk.util.CommonUtil;

/**
 * ftp 速度测试
 * */
public class GetFtpSpeedTestReply  extends CMDReplyBase {
    private String data;
    private String averageSpeed;
    private String currentSpeed;

    public String getAverageSpeed() {
        return averageSpeed;
    }

    public String getCurrentSpeed() {
        return currentSpeed;
    }

    @Override
    public void initData(String data) {
        super.initData(data);
        // Only leading and trailing whitespace is removed, so inner newlines stay in the text
        // passed to getValue. Empty input leaves both speeds unset.
        if(!TextUtils.isEmpty(data)){
            this.data=data.trim();
            averageSpeed= CommonUtil.getValue("AVERAGESPEED",this.data);
            currentSpeed= CommonUtil.getValue("CURRENTSPEED",this.data);
        }
    }
}
