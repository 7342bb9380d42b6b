/*
 * Reply for a Wi-Fi connect command, whose parsing is left entirely to the base class.
 */
package com.dalrevex.sdk.service.replys.cmd;

import com.dalrevex.sdk.service.replys.CMDReplyBase;

public class ConnectWifiReply extends CMDReplyBase {
    @Override
    public void initData(String data) {
        super.initData(data);
    }
}
