/*
 * Parses the reply to an add-WAN command. isSuccess only says a reply carrying "CMD:18" and INFO
 * was recognised. addSuccess says whether the device reported "INFO:0". The trimmed line is also
 * kept raw and parsed by SocketUtil into a RetObject.
 */
package com.dalrevex.sdk.service.replys.news;

import com.dalrevex.sdk.pojo.socket.RetObject;
import com.dalrevex.sdk.util.SocketUtil;

/**
 * 增加宽带
 */
public class NewAddWanConfigInfoReply extends NewReplyBase {
    public boolean addSuccess;
    private String data;
    private RetObject retObject;
    @Override
    public void initData(String data) {
        super.initData(data);
        this.timeOut=8000L;
        // A reply without both markers leaves addSuccess, data and retObject untouched, so they
        // stay false or null on a fresh object.
        if(data.contains("CMD:18") && data.contains("INFO")){
            data=data.trim();
            isSuccess=true;
            retObject= SocketUtil.parseLine(data);
            this.data=data;
            if(data.contains("INFO:0")){
                this.addSuccess=true;
            }else{
                this.addSuccess=false;
            }
        }
    }
    public RetObject getRetObject() {
        return retObject;
    }
    public String getData() {
        return data;
    }
}
