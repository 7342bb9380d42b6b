/*
 * Reads the trimmed INFO value of a time-calibration reply. isSuccess becomes true only when that
 * value is exactly "0", and otherwise keeps its prior value.
 */
package com.dalrevex.sdk.service.replys.cmd;

import com.dalrevex.sdk.service.replys.CMDReplyBase;
import com.dalrevex.sdk.util.CommonUtil;

public class CalibrationTimeReply extends CMDReplyBase {
    public boolean isSuccess;
    public String data;
    @Override
    public void initData(String data) {
        super.initData(data);
        this.data= CommonUtil.getValue("INFO",data).trim();
        if(this.data.equals("0")) {
            isSuccess =true;
        }
    }
}
