/*
 * Turns a PPPoE dial-status reply into a PppoeStatusObject that carries the RESULT code and the
 * ERROR message.
 */
package com.dalrevex.sdk.service.replys.cmd;

import com.dalrevex.sdk.pojo.PppoeStatusObject;
import com.dalrevex.sdk.service.replys.CMDReplyBase;
import com.dalrevex.sdk.util.CommonUtil;

/**
 * 获取ppoe拨号状态
 * */
public class GetPPPoeStatusReply extends CMDReplyBase{
    public PppoeStatusObject pppoeStatusObject;
    public String data;
    @Override
    public void initData(String data) {
        super.initData(data);
        if(data!=null){
            data=data.trim();
        }
        this.data=data;
        pppoeStatusObject=new PppoeStatusObject();
        // Null input still yields a non-null status object, marked unsuccessful, with no error
        // code or message set.
        if(data==null){
            pppoeStatusObject.setSuccess(false);
            return;
        }
        String errorCode= CommonUtil.getValue("RESULT", data);
        pppoeStatusObject.setErrorCode(errorCode);
        String msg=CommonUtil.getValue("ERROR", data);
        pppoeStatusObject.setErrMsg(msg);
        // A non-blank RESULT marks the status as failed. For a blank RESULT this method sets no
        // success flag, leaving whatever the object already holds.
        if(errorCode!=null&&!errorCode.trim().isEmpty()){
            pppoeStatusObject.setSuccess(false);
        }


    }


}
