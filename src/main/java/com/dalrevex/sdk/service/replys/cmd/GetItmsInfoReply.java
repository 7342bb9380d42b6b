/*
 * Maps an ITMS reply, with newlines removed, onto an ItmsInfo. It holds the ACS URL, the ACS user
 * and password, and the connection-request user and password.
 */
package com.dalrevex.sdk.service.replys.cmd;

import android.text.TextUtils;

import com.dalrevex.sdk.pojo.onutest.ItmsInfo;
import com.dalrevex.sdk.service.replys.CMDReplyBase;
import com.dalrevex.sdk.util.CommonUtil;

public class GetItmsInfoReply extends CMDReplyBase {
    private ItmsInfo itmsInfo;

    public ItmsInfo getItmsInfo() {
        return itmsInfo;
    }

    @Override
    public void initData(String data) {
        super.initData(data);
        // Null or empty input creates no ItmsInfo, so getItmsInfo returns null.
        if(!TextUtils.isEmpty(data)) {
            data=data.replace("\n","");
            itmsInfo=new ItmsInfo();
            itmsInfo.setAcsPwd(CommonUtil.getValue("ACSPWD",data));
            itmsInfo.setAcsURL(CommonUtil.getValue("ACSURL",data));
            itmsInfo.setAcsUser(CommonUtil.getValue("ACSUSER",data));
            itmsInfo.setConnReqPwd(CommonUtil.getValue("CONNREQPWD",data));
            itmsInfo.setConnReqUser(CommonUtil.getValue("CONNREQUSER",data));
        }
    }
}
