/*
 * Reads the current speed and connection state from a socket test reply, and keeps a newline-free
 * copy of the text for getData.
 */
package com.dalrevex.sdk.service.replys.cmd;

import android.text.TextUtils;

import com.dalrevex.sdk.service.replys.CMDReplyBase;
import com.dalrevex.sdk.util.CommonUtil;

/**
 *socket 连接测试
 * */
public class GetSocketSpeedTestReply extends CMDReplyBase {

    private String data;
    public String state;
    public String currentSpeed;

    @Override
    public void initData(String data) {
        super.initData(data);
        if(!TextUtils.isEmpty(data)){
            this.data=data.replace("\n","");
            // Both values are read from the original input, newlines included, not from the
            // stripped copy. The state is then trimmed.
            currentSpeed= CommonUtil.getValue("CURRENTSPEED",data);
            state=CommonUtil.getValue("CONNECTSTAT",data);
            if(state!=null) state=state.trim();

        }
    }

    public String getData() {
        return data;
    }
}
