/*
 * Sorts a "CMD:31" reply into one of three outcomes. An INFO value gives success with an empty
 * status object, and the INFO value is kept. A RESULT or ERROR value gives success with the code
 * and message copied into the object. Anything else gives failure. Exceptions thrown while parsing
 * are logged and swallowed, so isSuccess keeps the value it had when the exception occurred.
 */
package com.dalrevex.sdk.service.replys.news;

import android.text.TextUtils;

import com.dalrevex.sdk.pojo.PppoeStatusObject;
import com.dalrevex.sdk.util.CommonUtil;
import com.dalrevex.sdk.util.LogcatUtil;

/**
 * 获取PPPoe状态信息
 */
public class NewGetPPPoeStatusReply extends NewReplyBase{
    public PppoeStatusObject pppoeStatusObject;
    public String info;

    public NewGetPPPoeStatusReply() {
    }

    @Override
    public void initData(String data) {
        super.initData(data);
        data=data.trim();
        this.timeOut=2000L;
        try{
            if(data.contains("CMD:31")&&!TextUtils.isEmpty(CommonUtil.getValue("INFO",data))) {
                isSuccess = true;
                pppoeStatusObject = new PppoeStatusObject();
                info=CommonUtil.getValue("INFO",data);
            }else if(data.contains("CMD:31") && (!TextUtils.isEmpty(CommonUtil.getValue("RESULT", data))|| !TextUtils.isEmpty(CommonUtil.getValue("ERROR", data)))){
                isSuccess = true;
                pppoeStatusObject = new PppoeStatusObject();
                String code=CommonUtil.getValue("RESULT", data);
                pppoeStatusObject.setErrorCode(code);
                pppoeStatusObject.setErrMsg(CommonUtil.getValue("ERROR",data));
                if(!TextUtils.isEmpty(code)){
                    pppoeStatusObject.setSuccess(false);
                }
            }else{
                isSuccess=false;
            }
        }catch (Exception e){
            LogcatUtil.d(e.getMessage()+"\n");
            e.printStackTrace();
        }
    }
}
