/*
 * Returns a fixed EXT command that runs the udhcpc DHCP client on eth0.
 */
package com.dalrevex.sdk.service.signal.ext;

import com.dalrevex.sdk.service.signal.cmd.BaseSignal;

public class HighSpeedDhcpSignal extends BaseSignal {
    @Override
    public String getSignal() {
        return "EXT:1,udhcpc -i eth0";
    }
}
