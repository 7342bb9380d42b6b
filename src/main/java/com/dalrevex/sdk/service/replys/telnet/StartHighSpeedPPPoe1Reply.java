/*
 * Succeeds whenever the output contains "pppoe.sh", keeping the base timeout of 20000.
 */
package com.dalrevex.sdk.service.replys.telnet;

public class StartHighSpeedPPPoe1Reply extends NewTelnetReplyBase {
    @Override
    public void initData(String data) {
        super.initData(data);
        if (data.contains("pppoe.sh")) {
            this.isSuccess = true;
        }
    }
}
