/*
 * Extracts the MODE value from an ONT mode reply with newlines removed. getModeType returns it as
 * an int, or -1 when it is null or not a number.
 */
package com.dalrevex.sdk.service.replys.cmd;

import com.dalrevex.sdk.service.replys.CMDReplyBase;
import com.dalrevex.sdk.util.CommonUtil;

/**
 * 主机切换ONT模式
 * */
public class GetSwitchModeTypeReply extends CMDReplyBase {
    private String modeType;
    @Override
    public void initData(String data) {
        modeType= CommonUtil.getValue("MODE",data.replace("\n",""));
    }

    public int getModeType() {
        try{
            return Integer.parseInt(modeType);
        }catch (Exception e){
            return -1;
        }
    }
}
