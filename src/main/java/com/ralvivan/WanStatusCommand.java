/*
 * Reads every WAN connection's settings and state with ctwan showstatus and parses the key: value
 * reply into a list of Wan objects. An index: line starts a new Wan, and later lines fill in the
 * current one, so each block must open with index: before any other recognised key. A local flag
 * records whether the last mode: line said bridge or route. waniptype: lines are applied only
 * while that flag says route.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.Wan;

import java.util.ArrayList;

class WanStatusCommand implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker == null) return;

        Command command = new CommandTemplate();
        command.portIndex = OnuCommand2.EG_GET_WAN_INFO.ordinal();
        command.deviceName = OnuCommand2.EG_GET_WAN_INFO.toString();
        command.lastErrorCode = 196608;
        command.onuInfo = this;
        command.timeoutMs = 30000;
        invoker.addRequest(command);
    }

    @Override
    public synchronized <V> V parseResponse(String output) throws java.text.ParseException {
        int lanSwitchStatus = 0;
        ArrayList<Wan> wans = new ArrayList<>();
        Wan curWan = null;

        if (TextUtils.isEmpty(output)) {
            throw new java.text.ParseException("命令没有返回", 0);
        }

        String[] items = output.split("\r\n");

        for (String line : items) {
            if (!TextUtils.isEmpty(line)) {
                if (line.contains("index:")) {
                    curWan = new Wan();
                    curWan.setIndex(TextParser.splitValue(line, ":"));
                    wans.add(curWan);
                } else if (line.contains("username:")) {
                    // Tested before name: because username: contains it. This line does not create
                    // pppoe; it sets the user on the existing pppoe object.
                    curWan.pppoe.setUser(TextParser.splitValue(line, ":"));
                } else if (line.contains("name:")) {
                    // Name and interface name both take the same value from the one name: line.
                    curWan.setName(TextParser.splitValue(line, ":"));
                    curWan.setInterfaceName(TextParser.splitValue(line, ":"));
                } else if (line.contains("servicemode:")) {
                    // servicemode: lines land here before the mode: test below, because that key
                    // contains mode:. A value matching none of the four words leaves the service
                    // model unset.
                    String str = TextParser.splitValue(line, ":");

                    if (str.contains("INTERNET")) {
                        curWan.setServiceModel(Wan.ServiceModel.INTERNET);
                    } else if (str.contains("TR069")) {
                        curWan.setServiceModel(Wan.ServiceModel.TR069);
                    } else if (str.contains("VOIP")) {
                        curWan.setServiceModel(Wan.ServiceModel.VOIP);
                    } else if (str.contains("Other")) {
                        curWan.setServiceModel(Wan.ServiceModel.OTHER);
                    }

                } else if (line.contains("mode:")) {
                    // Bridge sets the net model at once and clears the route flag. Route only sets
                    // the flag and leaves the net model to a later waniptype: line. Any other
                    // value keeps the previous flag, which also carries over into the next Wan's
                    // block.
                    String str = TextParser.splitValue(line, ":");

                    if (str.contains("bridge")) {
                        lanSwitchStatus = 0;
                        curWan.setNetModel(Wan.NetModel.BRIDGE);
                    } else if (str.contains("route")) {
                        lanSwitchStatus = 1;
                    }
                } else if (line.contains("waniptype:") && lanSwitchStatus != 0) {
                    /*
                     * 仅在路由模式下解析IP类型
                     * */
                    String str = TextParser.splitValue(line, ":");

                    // With route in effect, a value containing pppoe gives PPPOE. After bridge,
                    // this line skips this branch and falls through to the later tests.
                    if (str.contains("pppoe")) {
                        curWan.setNetModel(Wan.NetModel.PPPOE);
                    } else if (str.contains("dhcp")) {
                        curWan.setNetModel(Wan.NetModel.DHCP);
                    } else if (str.contains("static")) {
                        curWan.setNetModel(Wan.NetModel.STATIC);
                    }

                } else if (line.contains("vid:")) {

                    String str = TextParser.splitValue(line, ":");

                    // Any value containing -1 means untagged, with VLAN ID -1. Otherwise the whole
                    // value must parse as an int, so 46 gives TAG with ID 46. Non-numeric text
                    // throws NumberFormatException.
                    if (str.contains("-1")) {
                        curWan.setVlanModel(Wan.VlanModel.UNTAG);
                        curWan.setVlanID( -1);
                    } else {
                        curWan.setVlanModel(Wan.VlanModel.TAG);
                        curWan.setVlanID(Integer.parseInt(str));
                    }
                } else if (line.contains("ctmulticastvlan:")) {
                    // Integer.parseInt throws NumberFormatException if the value is not a plain
                    // integer.
                    curWan.setMulticastVlanID(Integer.parseInt(TextParser.splitValue(line, ":")));
                } else if (line.contains("password:")) {
                    // Unlike the username: branch, this creates pppoe when it is absent.
                    if (curWan.pppoe == null) curWan.pppoe = new Wan.PPPoE();
                    curWan.pppoe.setPassword(TextParser.splitValue(line, ":"));
                } else if (line.contains("ipaddr:")) {
                    // netInfo is created only here, so the netmask, gateway and DNS lines rely on
                    // an ipaddr: line coming earlier in the same block.
                    if (curWan.netInfo == null) curWan.netInfo = new Wan.NetInfo();
                    curWan.netInfo.setIp(TextParser.splitValue(line, ":"));
                } else if (line.contains("netmask:")) {
                    curWan.netInfo.setMask(TextParser.splitValue(line, ":"));
                } else if (line.contains("gateway:")) {
                    curWan.netInfo.setGateway(TextParser.splitValue(line, ":"));
                } else if (line.contains("primarydns")) {
                    curWan.netInfo.setDns1(TextParser.splitValue(line, ":"));
                } else if (line.contains("secondarydns")) {
                    curWan.netInfo.setDns2(TextParser.splitValue(line, ":"));
                } else if (line.contains("status:")) {
                    String str = TextParser.splitValue(line, ":");
                    // Disconnected is tested before Connected because it contains that word. A
                    // status matching none of the checks leaves the Wan state unchanged.
                    if (str.contains("Unconfigured") || str.contains("PendingDisconnect") ||
                            str.contains("Disconnected")) {
                        curWan.setWanState(Wan.WanState.DisConnected);
                    } else if (str.contains("Connecting")) {
                        curWan.setWanState(Wan.WanState.Connecting);
                    } else if (str.contains("Connected")) {
                        curWan.setWanState(Wan.WanState.Connected);
                    } else if (str.contains("Disconneting")) {
                        curWan.setWanState(Wan.WanState.Disconneting);
                    }
                }
            }
        }

        return (V) wans;
    }

    @Override
    public String buildCommand(Object... args) {
        StringBuilder cmdBuilder = new StringBuilder();
        cmdBuilder.append("ctwan showstatus");

        return cmdBuilder.toString();
    }

}
