/*
 * Accepts a reply with the CMD:4 marker and a non-empty INFO value, and stores that INFO as an
 * int.
 */
package com.dalrevex.sdk.service.replys.news;

import android.text.TextUtils;

import com.dalrevex.sdk.util.CommonUtil;

public class NewSetSwitchModeReply extends NewReplyBase {
    public int info;

    @Override
    public void initData(String data) {
        super.initData(data);
        this.signalType = "CMD:4";
        if (!data.contains(signalType) || TextUtils.isEmpty(CommonUtil.getValue("INFO", data))) {
            isSuccess = false;
        } else {
            // A non-numeric INFO throws NumberFormatException out of initData before isSuccess is
            // set.
            info = Integer.parseInt(CommonUtil.getValue("INFO", data));
            isSuccess = true;
        }
    }

}
