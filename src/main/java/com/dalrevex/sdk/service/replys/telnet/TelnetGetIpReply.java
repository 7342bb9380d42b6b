/*
 * Succeeds only when the trimmed output contains all three markers: the udhcpc launch, "Adding
 * DNS" and "Cannot assign requested address". The timeout is 14000.
 */
package com.dalrevex.sdk.service.replys.telnet;

public class TelnetGetIpReply extends NewTelnetReplyBase {
    public String ipAddress;
    public String dns;

    @Override
    public void initData(String data) {
        super.initData(data);
        data = data.trim();
        timeOut = 14000;
        if (data.contains("udhcpc -i eth0 &") && data.contains("Adding DNS")
                && data.contains("Cannot assign requested address")) {
            this.isSuccess = true;
        }

    }
}
