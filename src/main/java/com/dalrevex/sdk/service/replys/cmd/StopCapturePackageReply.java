/*
 * Keeps the INFO value of a stop-capture reply after removing newlines. isSuccess is true only for
 * "0", and it is false after an empty reply because result stays null.
 */
package com.dalrevex.sdk.service.replys.cmd;

import android.text.TextUtils;

import com.dalrevex.sdk.service.replys.CMDReplyBase;
import com.dalrevex.sdk.util.CommonUtil;

public class StopCapturePackageReply extends CMDReplyBase {
    private String result;

    @Override
    public void initData(String data) {
        super.initData(data);
        if (!TextUtils.isEmpty(data)) {
            data = data.replace("\n", "");
            result = CommonUtil.getValue("INFO", data);
        }
    }

    public boolean isSuccess() {
        return "0".equals(result);
    }
}
