/*
 * Parses a LOID reply into a LoIdInfo holding the LOID, password, SN, SN password and MAC, unless
 * the INFO value marks the reply as having none.
 */
package com.dalrevex.sdk.service.replys.cmd;

import android.text.TextUtils;

import com.dalrevex.sdk.pojo.onutest.LoIdInfo;
import com.dalrevex.sdk.service.replys.CMDReplyBase;
import com.dalrevex.sdk.util.CommonUtil;

public class GetLoIdInfoReply extends CMDReplyBase {
    private LoIdInfo loIdInfo;
    public String info;

    public LoIdInfo getLoIdInfo() {
        return loIdInfo;
    }

    @Override
    public void initData(String data) {
        super.initData(data);
        if(!TextUtils.isEmpty(data)){
            // Only surrounding whitespace is trimmed here, and inner newlines stay in the text.
            data=data.trim();

            info=CommonUtil.getValue("INFO",data);
            if(!TextUtils.isEmpty(info) ){
                // An INFO value of "1" returns early and leaves loIdInfo null. Any other INFO
                // value, such as "0", or an empty one falls through and builds the object.
                if(info.equals("1")){
                    return;
                }
            }
            loIdInfo=new LoIdInfo();
            loIdInfo.setLoId(CommonUtil.getValue("LOID",data));
            loIdInfo.setPassword(CommonUtil.getValue("PASSWORD",data));
            loIdInfo.setOnuSn(CommonUtil.getValue("SN",data));
            loIdInfo.setSnPwd(CommonUtil.getValue("SNPWD",data));
            loIdInfo.setMac(CommonUtil.getValue("MAC",data));
        }
    }
}
