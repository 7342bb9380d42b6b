/*
 * Keeps only the INFO value of a switch mode reply. Newlines are removed from the whole reply
 * before the lookup, and isSuccess is true exactly when the value is "0".
 */
package com.dalrevex.sdk.service.replys.cmd;

import com.dalrevex.sdk.service.replys.CMDReplyBase;
import com.dalrevex.sdk.util.CommonUtil;

public class SetSwitchModeReply extends CMDReplyBase {
    private String data;

    @Override
    public void initData(String data) {
        super.initData(data);
        data=data.replace("\n","");
        this.data= CommonUtil.getValue("INFO", data);
    }
    public boolean isSuccess(){
        if("0".equals(data)){
            return true;
        }
        return false;
    }
}
