/*
 * Succeeds whenever the output echoes "pppd file /etc/eth0.pppoe", keeping the base timeout of
 * 20000.
 */
package com.dalrevex.sdk.service.replys.telnet;

public class StartHighSpeedPPPoe2Reply extends NewTelnetReplyBase {
    @Override
    public void initData(String data) {
        super.initData(data);
        if (data.contains("pppd file /etc/eth0.pppoe")) {
            this.isSuccess = true;
        }
    }
}
