/*
 * Builds a LoIdInfo from the ONU reply. It only acts when the text is non-empty, mentions LOID and
 * MAC, and the MAC value is exactly 12 characters long; other replies change nothing. An INFO
 * value of "1" still counts as success, but returns before loIdInfo is created, so getLoIdInfo
 * then returns null.
 */
package com.dalrevex.sdk.service.replys.news;

import android.text.TextUtils;

import com.dalrevex.sdk.pojo.onutest.LoIdInfo;
import com.dalrevex.sdk.util.CommonUtil;

/**
 * 获取ONU的LOID信息
 */
public class NewGetLoIdInfoReply extends NewReplyBase{
    public LoIdInfo getLoIdInfo() {
        return loIdInfo;
    }

    private LoIdInfo loIdInfo;

    public String info;

    public NewGetLoIdInfoReply() {
    }

    @Override
    public void initData(String data) {
        super.initData(data);
        // The length check works on the untrimmed text, and trimming happens only after it passes.
        if(!TextUtils.isEmpty(data) && data.contains("LOID")&&data.contains("MAC")&&CommonUtil.getValue("MAC",data).length()==12){
            isSuccess=true;
            data=data.trim();
            info=CommonUtil.getValue("INFO",data);
            if(!TextUtils.isEmpty(info)&&info.equals("1")){
                return;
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
