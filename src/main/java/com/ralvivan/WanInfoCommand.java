/*
 * Lists the ONU's WAN connections by running prolinecmd waninfo display and parsing the key=value
 * lines of the reply into a List of Wan. Each WanMode line opens a new Wan, and the following
 * lines fill that current Wan until the next WanMode line, so each connection's block must start
 * with WanMode. WANmode records whether the current connection is bridged, which decides whether a
 * WanIPType line sets its net model. Keys are matched by substring in a fixed order, and only the
 * first matching branch applies to a line.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.Wan;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

class WanInfoCommand implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker != null) {
            Command command = new DefaultResultCommand();
            command.portIndex = OnuCommandId.EG_GET_WAN_INFO.ordinal();
            command.deviceName = OnuCommandId.EG_GET_WAN_INFO.toString();
            command.lastErrorCode = 196608;
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;
            invoker.addRequest(command);
        }
    }

    @Override
    public String buildCommand(Object... params) {
        return "prolinecmd waninfo display";
    }

    @Override
    public synchronized <V> V parseResponse(String response) throws ParseException {
        // The list is empty when the reply has no WanMode line. Lines before the first WanMode are
        // skipped by the null checks on wan.
        List<Wan> wanList = new ArrayList<Wan>();
        if (TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }
        String[] strings = response.split("\r\n");
        // WANmode is 0 for Bridge and 1 for Route. A WanMode value that is neither keeps the value
        // left by the previous connection.
        int WANmode = 0;
        Wan wan = null;
        for (String o : strings) {
            if (!TextUtils.isEmpty(o)) {
                // Only the first matching branch runs for each line, so a key that contains an
                // earlier-tested key would land in the earlier branch.
                if (o.contains("WanMode")) {
                    wan = new Wan();
                    wanList.add(wan);
                    String value = TextParser.splitValue(o, "=");
                    // A Bridge WAN gets the BRIDGE net model here, while a Route WAN gets its
                    // model later from WanIPType.
                    if (value.contains("Bridge")) {
                        WANmode = 0;
                        wan.setNetModel(Wan.NetModel.BRIDGE);
                    } else if (value.contains("Route")) {
                        WANmode = 1;
                    }
                } else if (o.contains("Username")) {
                    if (wan != null) {
                        wan.pppoe.setUser(TextParser.splitValue(o, "="));
                    }
                } else if (o.contains("GUIInterfaceName")) {
                    if (wan != null) {
                        String name = TextParser.splitValue(o, "=");
                        // The 4097 and 4096 markers are stripped before the first number is taken
                        // as the index. For example, 1_TR069_R_VID_4096 becomes 1_TR069_R_VID_
                        // and, because it contains TR069, gets the TR069 service.
                        name = name.replace("4097", "");
                        name = name.replace("4096", "");
                        String index = ResponseParser.extractFirstNumber(name);
                        wan.setName(name);
                        wan.setInterfaceName(name);
                        wan.setIndex(index);
                        // Service names are tested in this order. A name that contains none of
                        // them leaves the service model unset.
                        if (name.contains("INTERNET")) {
                            wan.setServiceModel(Wan.ServiceModel.INTERNET);
                        } else if (name.contains("TR069")) {
                            wan.setServiceModel(Wan.ServiceModel.TR069);
                        } else if (name.contains("VOICE")) {
                            wan.setServiceModel(Wan.ServiceModel.VOIP);
                        } else if (name.contains("OTHER")) {
                            wan.setServiceModel(Wan.ServiceModel.OTHER);
                        } else if (name.contains("IPTV")) {
                            wan.setServiceModel(Wan.ServiceModel.IPTV);
                        }
                    }
                } else if (o.contains("WanIPType") && WANmode != 0) {
                    // This branch runs only when WANmode is not 0, so a bridged connection's
                    // BRIDGE model is never replaced by its WanIPType line.
                    String netModel = TextParser.splitValue(o, "=");
                    if (netModel.contains("pppoe")) {
                        wan.setNetModel(Wan.NetModel.PPPOE);
                    } else if (netModel.contains("dhcp")) {
                        wan.setNetModel(Wan.NetModel.DHCP);
                    } else if (netModel.contains("static")) {
                        wan.setNetModel(Wan.NetModel.STATIC);
                    }
                } else if (o.contains("VLANID")) {
                    String vlanID = ResponseParser.extractFirstNumber(o);
                    // 4096 or no number means UNTAG and 4097 means TRANSPARENT, each stored with
                    // that number as the VLAN ID. Any other number, such as 100, means TAG with
                    // that ID; a number too large for int makes parseInt throw
                    // NumberFormatException.
                    if (TextUtils.isEmpty(vlanID) || vlanID.contains("4096")) {
                        if (wan != null) {
                            wan.setVlanModel(Wan.VlanModel.UNTAG);
                            wan.setVlanID(4096);
                        }

                    } else if (vlanID.contains("4097")) {
                        if (wan != null) {
                            wan.setVlanModel(Wan.VlanModel.TRANSPARENT);
                            wan.setVlanID(4097);
                        }
                    } else {
                        if (wan != null && !TextUtils.isEmpty(vlanID)) {
                            wan.setVlanModel(Wan.VlanModel.TAG);
                            wan.setVlanID(Integer.parseInt(vlanID));
                        }
                    }
                } else if (o.contains("MulticastVID")) {
                    // A MulticastVID line with no number leaves the multicast VLAN unchanged.
                    String vlanID = ResponseParser.extractFirstNumber(o);
                    if (wan != null && !TextUtils.isEmpty(vlanID)) {
                        wan.setMulticastVlanID(Integer.parseInt(vlanID));
                    }

                } else if (o.contains("Password")) {
                    // Both Username and Password write into the current Wan's pppoe object.
                    if (wan != null) {
                        String password = TextParser.splitValue(o, "=");
                        wan.pppoe.setPassword(password);
                    }
                } else if (o.contains("IP")) {
                    if (wan != null) {
                        String ip = TextParser.splitValue(o, "=");
                        wan.netInfo.setIp(ip);
                    }
                } else if (o.contains("NetMask")) {
                    if (wan != null) {
                        String netmask = TextParser.splitValue(o, "=");
                        wan.netInfo.setMask(netmask);
                    }
                } else if (o.contains("GateWay")) {
                    if (wan != null) {
                        String gateway = TextParser.splitValue(o, "=");
                        wan.netInfo.setGateway(gateway);
                    }
                } else if (o.contains("SecDNS")) {
                    // SecDNS is tested before DNS because a SecDNS line also contains DNS and
                    // would otherwise overwrite the primary DNS.
                    if (wan != null) {
                        String dns2 = TextParser.splitValue(o, "=");
                        wan.netInfo.setDns2(dns2);
                    }
                } else if (o.contains("DNS")) {
                    if (wan != null) {
                        String dns1 = TextParser.splitValue(o, "=");
                        wan.netInfo.setDns1(dns1);
                    }
                } else if (o.contains("ConnectionError")) {
                    String wanState = TextParser.splitValue(o, "=");
                    if (wan != null) {
                        // Not Connected is tested before Connected because it contains that word.
                        // Any text matching none of the states counts as DisConnected.
                        if (wanState.contains("Connecting")) {
                            wan.setWanState(Wan.WanState.Connecting);
                        } else if (wanState.contains("Not Connected")) {
                            wan.setWanState(Wan.WanState.DisConnected);
                        } else if (wanState.contains("Connected")) {
                            wan.setWanState(Wan.WanState.Connected);
                        } else {
                            wan.setWanState(Wan.WanState.DisConnected);
                        }
                    }


                } else if (o.contains("LAN=")) {
                    // bind is true only when the value is Yes, ignoring case; any other value sets
                    // it to false.
                    boolean isAttach = "Yes".equalsIgnoreCase(TextParser.splitValue(o, "="));
                    if (wan != null) {
                        wan.bind = isAttach;
                    }

                } else if (o.contains("Active=")) {
                    // Active is stored as 1 for Yes, ignoring case, and 0 otherwise, matching the
                    // 0 and 1 values that ModifyActiveCommand turns into No and Yes.
                    boolean isActive = "Yes".equalsIgnoreCase(TextParser.splitValue(o, "="));
                    if (wan != null) {
                        if (isActive) {
                            wan.setActive(1);
                        } else {
                            wan.setActive(0);
                        }
                    }

                }
            }
        }
        // Connections keep their reply order, and the list can be empty.
        return (V) wanList;
    }
}
