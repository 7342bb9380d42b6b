/*
 * Builds the traceroute command, putting the constructor's target in its IPADDRESS field. A null
 * target is written as the text null.
 */
package com.dalrevex.sdk.service.signal.cmd;

import com.dalrevex.sdk.constant.CmdMessage;

public class StartTraceRouteSignal extends BaseSignal {
    private String ipaddress;

    public StartTraceRouteSignal(String ipaddress) {
        this.ipaddress = ipaddress;
    }

    @Override
    public String getSignal() {
        return "CMD:"+ CmdMessage.MSG_TRACEROUTE.getValue()+ ","
                + "IPADDRESS:" + ipaddress;
    }
}
