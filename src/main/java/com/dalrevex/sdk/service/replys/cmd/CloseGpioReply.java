/*
 * Keeps the INFO value of a close-GPIO reply, read after newlines are removed, and reports success
 * only when that value equals "0".
 */
package com.dalrevex.sdk.service.replys.cmd;

import android.text.TextUtils;

import com.dalrevex.sdk.service.replys.CMDReplyBase;
import com.dalrevex.sdk.util.CommonUtil;

public class CloseGpioReply extends CMDReplyBase {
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
        // The comparison starts from the literal, so a null result, for example after empty input,
        // gives false instead of throwing.
        return "0".equals(result);
    }
}
