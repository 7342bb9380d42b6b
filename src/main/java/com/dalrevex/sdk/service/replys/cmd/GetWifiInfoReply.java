/*
 * Wraps a Wi-Fi info reply whose INFO value reports the outcome.
 */
package com.dalrevex.sdk.service.replys.cmd;

import com.dalrevex.sdk.service.replys.CMDReplyBase;
import com.dalrevex.sdk.util.CommonUtil;

public class GetWifiInfoReply extends CMDReplyBase {

    public String data;
    public boolean getSuccess;
    public String info;

    public GetWifiInfoReply(String data) {
        this.data = data;

    }

    @Override
    public void initData(String data) {
        super.initData(data);
        info = CommonUtil.getValue("INFO", data);
        // Only an INFO of exactly "0" sets getSuccess and replaces data with the new reply;
        // otherwise data keeps the value from the constructor.
        if ("0".equals(info)) {
            this.data = data;
            getSuccess = true;
        } else {
            getSuccess = false;
        }

    }
}
