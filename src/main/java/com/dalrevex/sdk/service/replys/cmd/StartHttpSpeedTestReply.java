/*
 * Stores the reply with newlines removed and reads INFO only when isSucess is called, which is
 * true only when that value is "0". An empty reply leaves data null.
 */
package com.dalrevex.sdk.service.replys.cmd;

import android.text.TextUtils;

import com.dalrevex.sdk.service.replys.CMDReplyBase;
import com.dalrevex.sdk.util.CommonUtil;

public class StartHttpSpeedTestReply extends CMDReplyBase {

    private String data;

    @Override
    public void initData(String data) {
        super.initData(data);
        if (!TextUtils.isEmpty(data)) {
            this.data = data.replace("\n", "");
        }
    }

    public boolean isSucess() {
        return "0".equals(CommonUtil.getValue("INFO", data));
    }
}
