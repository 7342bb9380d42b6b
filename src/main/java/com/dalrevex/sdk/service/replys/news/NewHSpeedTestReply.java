/*
 * Accepts a reply as successful only when it contains the EXT:7 marker and a non-empty INFO value,
 * and shortens the timeout to 500.
 */
package com.dalrevex.sdk.service.replys.news;

import android.text.TextUtils;

import com.dalrevex.sdk.util.CommonUtil;

public class NewHSpeedTestReply extends NewReplyBase {
    @Override
    public void initData(String data) {
        super.initData(data);
        data = data.trim();
        timeOut = 500;
        signalType = "EXT:7";
        if (!data.contains(signalType) || TextUtils.isEmpty(CommonUtil.getValue("INFO", data))) {
            isSuccess = false;
        } else {
            isSuccess = true;
        }
    }
}
