/*
 * Turns a WanConfigInfo into the WAN-setup command once, in the constructor, and keeps it so
 * getSignal just returns it. Boolean flags become 1 or 0. The four port-binding flags are folded
 * into a single PORTMAP number, which is appended last.
 */
package com.dalrevex.sdk.service.signal.cmd;

import com.dalrevex.sdk.constant.CmdMessage;
import com.dalrevex.sdk.pojo.onutest.WanConfigInfo;

public class UpdateWanConfigInfoSignal extends BaseSignal {
    /**
     * Built once from the info's values at construction time, so later changes to that
     * WanConfigInfo do not show up here.
     */
    private String cmd;
    public UpdateWanConfigInfoSignal(WanConfigInfo info) {
        String head= "CMD:" + CmdMessage.MSG_WAN_SET.getValue();
        // Each key is followed by a comma, including SERVERNAME, so that trailing comma is what
        // separates it from the PORTMAP appended below.
        StringBuilder builder = new StringBuilder()
                .append(head).append(",")
                .append("WANNAME:").append(info.getWanIfName()).append(",")
                .append("ROUTEMODE:").append(info.getRouteModel()).append(",")
                .append("IPMODE:").append(info.getIpMode()).append(",")
                .append("ROUTESERVICETYPE:").append(info.getServiceType()).append(",")
                .append("ENABLENAT:").append(getString(info.isNat())).append(",")
                .append("ENABLEVLAN:").append(getString( info.isVlanEnable())).append(",")
                .append("VLANID:").append(info.getVlanId()).append(",")
                .append("8021P:").append(info.getVlan8021p()).append(",")
                .append("IPVER:").append(info.getIpver()).append(",")
                .append("IPADDRESS:").append(info.getIpaddress()).append(",")
                .append("MASK:").append(info.getMask()).append(",")
                .append("NETGATE:").append(info.getGate()).append(",")
                .append("DNS:").append(info.getDns()).append(",")
                .append("BACKDNS:").append(info.getBackDns()).append(",")
                .append("USERNAME:").append(info.getUserName()).append(",")
                .append("PASSWORD:").append(info.getPassword()).append(",")
                .append("SERVERNAME:").append(info.getServerName()).append(",");

        // bit mask of bound ports: port1 = 1, port2 = 2, port3 = 4, port4 = 8
        int portMap;
        // Port 4 sets the base of 8 or 0 and the lower ports add their bits. For example, ports 1
        // and 4 bound gives 8 + 1 = 9, all four gives 15, and none gives 0.
        if (info.isBindPort4()){
            portMap = 8;
        }else{
            portMap = 0;
        }
        if (info.isBindPort3()){
            portMap += 4;
        }
        if (info.isBindPort2()){
            portMap += 2;
        }
        if (info.isBindPort1()){
            portMap += 1;
        }

        builder.append("PORTMAP:").append(portMap);

        cmd = builder.toString();
    }

    /**
     * Encodes a flag as 1 for true and 0 for false, used for ENABLENAT and ENABLEVLAN.
     */
    private static String getString(boolean b) {
        return b?"1":"0";
    }

    @Override
    public String getSignal() {
        return cmd;
    }
}
