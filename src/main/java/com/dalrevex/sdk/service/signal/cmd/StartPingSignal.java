/*
 * Builds the ping command from a target address, a repeat count and an optional WAN interface
 * name.
 */
package com.dalrevex.sdk.service.signal.cmd;

import android.text.TextUtils;

import com.dalrevex.sdk.constant.CmdMessage;

public class StartPingSignal extends BaseSignal{
    private String ipaddress;
    private int count;
    private String name;


    public StartPingSignal(String ipaddress, int count) {
        this.ipaddress = ipaddress;
        this.count = count;
    }

    public StartPingSignal(String ipaddress, String name, int count) {
        this.ipaddress = ipaddress;
        this.count = count;
        this.name = name;
    }

    @Override
    public String getSignal() {
        // WANNAME sits between IPADDRESS and COUNT only when name is non-empty. The two-argument
        // constructor leaves name null, which gives for example CMD:<code>,IPADDRESS:x,COUNT:4.
        return new StringBuilder().append("CMD:").append(CmdMessage.MSG_PING.getValue()).append(",")
                .append("IPADDRESS:").append(ipaddress)
                .append(TextUtils.isEmpty(name)?"" : "," + "WANNAME:"+name)
                .append(",")
                .append("COUNT:").append(count)
                .toString();
    }
}
