/*
 * Parses the reply to an add-WAN-configuration command into a RetObject with SocketUtil.parseLine,
 * and turns its success flag into an "added" or "add failed" message.
 */
package com.dalrevex.sdk.service.replys.cmd;

import android.text.TextUtils;

import com.dalrevex.sdk.pojo.socket.RetObject;
import com.dalrevex.sdk.service.replys.CMDReplyBase;
import com.dalrevex.sdk.util.SocketUtil;

public class AddWanConfigInfoReply extends CMDReplyBase {
    private RetObject retObject;
    private String data;

    public RetObject getRetObject() {
        return retObject;
    }

    @Override
    public void initData(String data) {
        super.initData(data);
        if(!TextUtils.isEmpty(data)) {
            // Newlines are removed before parsing. Because the parameter is reassigned, the stored
            // data field also keeps the stripped text. Null or empty input is stored as is, and
            // retObject is left unset.
            data=data.replace("\n","");
            retObject= SocketUtil.parseLine(data);
        }
        this.data=data;
    }

    public String getData() {
        return data;
    }

    @Override
    public String errMsg() {
        // A RetObject that was never parsed counts as failure, the same as one reporting no
        // success.
        if(retObject!=null && retObject.isSuccess()){
            return "添加成功";
        }
        return "添加失败";
    }
}
