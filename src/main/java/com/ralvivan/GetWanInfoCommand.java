/*
 * Parses ctwan showstatus output into a list of Wan objects, one per connection block. An index:
 * line opens a new Wan, and later key lines fill it in until the next index: line. The mode local
 * remembers whether the last mode line said bridge or route, and it is shared across blocks.
 * parseResponse is synchronized on the handler instance, and execute allows 30000 ms for the
 * listing.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.Wan;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

class GetWanInfoCommand implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker commandInvoker) {// 获取WAN网络信息
        if (commandInvoker != null) {
            Command cmd = new PromptCommandRequest();
            cmd.portIndex = CommandId.EG_GET_WAN_INFO.ordinal();
            cmd.deviceName = CommandId.EG_GET_WAN_INFO.toString();
            cmd.lastErrorCode = 196608;
            cmd.timeoutMs = 30000;
            cmd.onuInfo = this;
            commandInvoker.addRequest(cmd);
        }
    }

    @Override
    public String buildCommand(Object... args) {
        return "ctwan showstatus";
    }

    @Override
    public synchronized <V> V parseResponse(String response) throws ParseException {
        List<Wan> results = new ArrayList<>();
        if (TextUtils.isEmpty(response)) throw new ParseException("命令没有返回", 0);
        String[] lines = response.split("\r\n");
        // Mode starts as bridge, so waniptype lines seen before any route mode line are ignored.
        int mode = 0;//0-桥接, 1-路由
        Wan wan = null;
        for (String line : lines) {
            if (!TextUtils.isEmpty(line)) {
                // Keys are matched with contains in this order, and some keys are substrings of
                // others: username: is tested before name: and servicemode: before mode:, so the
                // shorter key does not take those lines.
                if (line.contains("index:")) {
                    wan = new Wan();
                    wan.setIndex(TextParser.splitValue(line, ":"));
                    results.add(wan);
                } else if (line.contains("username:")) {
                    wan.pppoe.setUser(TextParser.splitValue(line, ":"));
                } else if (line.contains("name:")) {
                    wan.setName(TextParser.splitValue(line, ":"));
                    wan.setInterfaceName(TextParser.splitValue(line, ":"));
                } else if (line.contains("servicemode:")) {
                    String value = TextParser.splitValue(line, ":");
                    if (value.contains("INTERNET")) {
                        wan.setServiceModel(Wan.ServiceModel.INTERNET);
                    } else if (value.contains("TR069")) {
                        wan.setServiceModel(Wan.ServiceModel.TR069);
                    } else if (value.contains("VOIP")) {
                        wan.setServiceModel(Wan.ServiceModel.VOIP);
                    } else if (value.contains("Other")) {
                        wan.setServiceModel(Wan.ServiceModel.OTHER);
                    }
                } else if (line.contains("mode:")) {
                    // A bridge line sets the net model at once; a route line only sets mode to 1,
                    // so that a later waniptype line chooses PPPOE, DHCP or STATIC.
                    String value = TextParser.splitValue(line, ":");
                    if (value.contains("bridge")) {
                        wan.setNetModel(Wan.NetModel.BRIDGE);
                        mode = 0;
                    } else if (value.contains("route")) {
                        mode = 1;
                    }
                } else if (line.contains("waniptype:") && mode != 0) {
                    String value = TextParser.splitValue(line, ":");
                    if (value.contains("pppoe")) {
                        wan.setNetModel(Wan.NetModel.PPPOE);
                    } else if (value.contains("dhcp")) {
                        wan.setNetModel(Wan.NetModel.DHCP);
                    } else if (value.contains("static")) {
                        wan.setNetModel(Wan.NetModel.STATIC);
                    }
                } else if (line.contains("vid:")) {
                    String value = TextParser.splitValue(line, ":");
                    // A value containing -1 means untagged, with VLAN id -1; any other value must
                    // parse as an int, e.g. vid: 46 gives TAG with id 46, and a non-numeric value
                    // throws NumberFormatException.
                    if (value.contains("-1")) {
                        wan.setVlanModel(Wan.VlanModel.UNTAG);
                        wan.setVlanID(-1);
                    } else {
                        wan.setVlanModel(Wan.VlanModel.TAG);
                        wan.setVlanID(Integer.parseInt(value));
                    }
                } else if (line.contains("ctmulticastvlan:")) {
                    wan.setMulticastVlanID(Integer.parseInt(TextParser.splitValue(line, ":")));
                } else if (line.contains("password:")) {
                    // The PPPoE and NetInfo holders are created on demand by the password: and
                    // ipaddr: lines; the netmask, gateway and DNS lines write into the NetInfo
                    // made by ipaddr:, so ipaddr: must come first in a block.
                    if (wan.pppoe == null) {
                        wan.pppoe = new Wan.PPPoE();
                    }
                    wan.pppoe.setPassword(TextParser.splitValue(line, ":"));
                } else if (line.contains("ipaddr:")) {
                    if (wan.netInfo == null) {
                        wan.netInfo = new Wan.NetInfo();
                    }
                    wan.netInfo.setIp(TextParser.splitValue(line, ":"));
                } else if (line.contains("netmask:")) {
                    wan.netInfo.setMask(TextParser.splitValue(line, ":"));
                } else if (line.contains("gateway:")) {
                    wan.netInfo.setGateway(TextParser.splitValue(line, ":"));
                } else if (line.contains("primarydns")) {
                    wan.netInfo.setDns1(TextParser.splitValue(line, ":"));
                } else if (line.contains("secondarydns")) {
                    wan.netInfo.setDns2(TextParser.splitValue(line, ":"));
                } else if (line.contains("status:")) {
                    String value = TextParser.splitValue(line, ":");
                    // Disconnected contains Connected, and Connecting is tested before Connected,
                    // so the disconnected states are checked first; e.g. status: Disconnected
                    // gives DisConnected, not Connected.
                    if (value.contains("Unconfigured") || value.contains("PendingDisconnect") || value.contains("Disconnected")) {
                        wan.setWanState(Wan.WanState.DisConnected);
                    } else if (value.contains("Connecting")) {
                        wan.setWanState(Wan.WanState.Connecting);
                    } else if (value.contains("Connected")) {
                        wan.setWanState(Wan.WanState.Connected);
                    } else if (value.contains("Disconneting")) {
                        wan.setWanState(Wan.WanState.Disconneting);
                    }
                }
            }
        }
        // The list is empty if no index: line was seen.
        return (V) results;
    }
}
