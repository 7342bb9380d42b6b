/*
 * Parses a delete-WAN-configuration reply into a RetObject with SocketUtil.parseLine, and maps its
 * success flag to a "deleted" or "delete failed" message.
 */
package com.dalrevex.sdk.service.replys.cmd;

import android.text.TextUtils;

import com.dalrevex.sdk.pojo.socket.RetObject;
import com.dalrevex.sdk.service.replys.CMDReplyBase;
import com.dalrevex.sdk.util.SocketUtil;

public class DeleteWanConfigInfoReply extends CMDReplyBase {
    private RetObject retObject;

    public RetObject getRetObject() {
        return retObject;
    }

    @Override
    public void initData(String data) {
        super.initData(data);
        if(!TextUtils.isEmpty(data)) {
            data=data.replace("\n","");
            retObject= SocketUtil.parseLine(data);
        }
    }

    @Override
    public String errMsg() {
        // Empty input leaves retObject null, so the failure message is returned.
        if(retObject!=null && retObject.isSuccess()){
            return "删除成功";
        }
        return "删除失败";
    }
}
