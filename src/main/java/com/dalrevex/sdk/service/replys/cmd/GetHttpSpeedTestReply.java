/*
 * Reads the average speed, current speed and connection state from an HTTP speed-test reply.
 */
package com.dalrevex.sdk.service.replys.cmd;

import android.text.TextUtils;

import com.dalrevex.sdk.service.replys.CMDReplyBase;
import com.dalrevex.sdk.util.CommonUtil;

/**
 * http测速应答
 * */
public class GetHttpSpeedTestReply extends CMDReplyBase {
    private String data;
    public  String state;
    private String averageSpeed;
    private String currentSpeed;

    public String getAverageSpeed() {
        // A null or empty average speed is reported as "-1", so callers always get a string. The
        // current speed has no such default.
        if (TextUtils.isEmpty(averageSpeed)) {
            return "-1";
        }else {
            return averageSpeed;
        }
    }

    public String getCurrentSpeed() {
        return currentSpeed;
    }

    @Override
    public void initData(String data) {
        super.initData(data);
        if(!TextUtils.isEmpty(data)){
            this.data=data.replace("\n","");
            averageSpeed= CommonUtil.getValue("AVERAGESPEED",this.data);
            currentSpeed= CommonUtil.getValue("CURRENTSPEED",this.data);
            // The state is read from the original input, newlines included, and then trimmed. Both
            // speeds come from the newline-free copy.
            state=CommonUtil.getValue("CONNECTSTAT",data);
            if(state!=null) state=state.trim();
        }
    }
}
