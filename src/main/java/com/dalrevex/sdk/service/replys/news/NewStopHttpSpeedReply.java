/*
 * Accepts a reply only when it contains the CMD:36 marker and a non-empty INFO value, keeping the
 * base timeout of 1000.
 */
package com.dalrevex.sdk.service.replys.news;

import android.text.TextUtils;

import com.dalrevex.sdk.util.CommonUtil;

public class NewStopHttpSpeedReply extends NewReplyBase{

    @Override
    public void initData(String data) {
        super.initData(data);
        data = data.trim();
       this.signalType = "CMD:36";
        if (!data.contains(signalType) || TextUtils.isEmpty(CommonUtil.getValue("INFO", data))) {
            isSuccess = false;
        } else {
            isSuccess = true;
        }
    }
}
