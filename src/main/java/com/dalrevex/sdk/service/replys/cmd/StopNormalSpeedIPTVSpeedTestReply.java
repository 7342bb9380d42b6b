/*
 * Sets the public isSuccess flag once, during initData, to true only when the reply's INFO value
 * is "0". An empty reply leaves the flag false or at its earlier value.
 */
package com.dalrevex.sdk.service.replys.cmd;

import android.text.TextUtils;

import com.dalrevex.sdk.service.replys.CMDReplyBase;
import com.dalrevex.sdk.util.CommonUtil;

public class StopNormalSpeedIPTVSpeedTestReply extends CMDReplyBase {
    private String result;
    public boolean isSuccess;

    @Override
    public void initData(String data) {
        super.initData(data);
        if (!TextUtils.isEmpty(data)) {
            data = data.replace("\n", "");
            result = CommonUtil.getValue("INFO", data);
            isSuccess = "0".equals(result);
        }
    }


}
