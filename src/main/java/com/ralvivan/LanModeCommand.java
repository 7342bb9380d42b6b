/*
 * Sends "tcapi show Wan" and turns the reply into a list of RawWan records, one per "Node:PVC"
 * line. Each such line opens a new record, and every following key line fills that record until
 * the next one appears. execute hands a DefaultResultCommand tagged EG_GET_LANMODE and linked to
 * this handler to the invoker. parseResponse maps the text values onto the Wan and RawWan enums,
 * booleans and integers.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.newonu.beans.RawWan;
import com.ralvivan.support.openapi.onu.bean.Wan;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

class LanModeCommand implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker h) {
        // A null invoker means no request is built.
        if (h != null) {
            final Command cmd = new DefaultResultCommand();
            cmd.portIndex = OnuCommandId.EG_GET_LANMODE.ordinal();
            cmd.deviceName = OnuCommandId.EG_GET_LANMODE.toString();
            cmd.lastErrorCode = 196608;
            cmd.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            cmd.onuInfo = this;
            h.addRequest(cmd);
        }
    }

    @Override
    public String buildCommand(Object... args) {
        StringBuilder cmdText = new StringBuilder();
        cmdText.append("tcapi show Wan");
        return cmdText.toString();
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        // The list keeps reply order. It is empty when the reply is null, empty or has no Node:PVC
        // line, and no ParseException is thrown for an empty reply.
        List<RawWan> rawWans = new ArrayList<>();
        // This first record is never added to the list, so key lines seen before the first
        // Node:PVC line are read into it and then dropped.
        RawWan rawWan = new RawWan();
        if (!TextUtils.isEmpty(response)) {
            String[] split = response.split("\r\n");
            for (String item : split) {
                if (TextUtils.isEmpty(item)) {
                    continue;
                }
                // Node:PVC is tested before Node:Entry, and a Node:Entry line fills the current
                // record's entryName rather than starting a new record.
                if (item.contains("Node:PVC")) {
                    rawWan = new RawWan();
                    rawWans.add(rawWan);
                    // The PVC and Entry names are the text after the colon on their node lines.
                    rawWan.pvcName = TextParser.splitValue(item, ":");
                } else if (item.contains("Node:Entry")) {
                    rawWan.entryName = TextParser.splitValue(item, ":");
                } else if (item.contains("ServiceList=")) {
                    Wan.ServiceModel serviceModel = null;
                    // A missing value reads as "", which matches no case. Matching is exact and
                    // case-sensitive, and "VOICE" maps to VOIP.
                    String serviceModelStr = TextParser.splitOrDefault(item, "=", "");
                    switch (serviceModelStr) {
                        case "TR069":
                            serviceModel = Wan.ServiceModel.TR069;
                            break;
                        case "INTERNET":
                            serviceModel = Wan.ServiceModel.INTERNET;
                            break;
                        case "VOICE":
                            serviceModel = Wan.ServiceModel.VOIP;
                            break;
                        case "OTHER":
                            serviceModel = Wan.ServiceModel.OTHER;
                            break;
                        case "IPTV":
                            serviceModel = Wan.ServiceModel.IPTV;
                            break;
                    }
                    // 未识别的取值不修改服务模式
                    if (serviceModel != null) {
                        // The second switch sets the same constant the first one chose, so adding
                        // a service model needs a case in both switches.
                        switch (serviceModel) {
                            case TR069:
                                rawWan.setServiceModel(Wan.ServiceModel.TR069);
                                break;
                            case INTERNET:
                                rawWan.setServiceModel(Wan.ServiceModel.INTERNET);
                                break;
                            case VOIP:
                                rawWan.setServiceModel(Wan.ServiceModel.VOIP);
                                break;
                            case OTHER:
                                rawWan.setServiceModel(Wan.ServiceModel.OTHER);
                                break;
                            case IPTV:
                                rawWan.setServiceModel(Wan.ServiceModel.IPTV);
                                break;
                        }
                    }
                } else if (item.contains("WanMode=")) {
                    RawWan.WanMode route = null;
                    // Only the exact strings Route and Bridge set wanMode, and any other value
                    // leaves the field as it was.
                    String routeStr = TextParser.splitOrDefault(item, "=", "");
                    switch (routeStr) {
                        case "Route":
                            route = RawWan.WanMode.Route;
                            break;
                        case "Bridge":
                            route = RawWan.WanMode.Bridge;
                            break;
                    }
                    if (route != null) {
                        switch (route) {
                            case Route:
                                rawWan.wanMode = RawWan.WanMode.Route;
                                break;
                            case Bridge:
                                rawWan.wanMode = RawWan.WanMode.Bridge;
                                break;
                        }
                    }
                } else if (item.contains("VLANMode=")) {
                    Wan.VlanModel vlanModel = null;
                    // TAG, UNTAG and TRANSPARENT are the only recognised VLAN modes, and anything
                    // else leaves the record's VLAN mode unchanged.
                    String vlanModelStr = TextParser.splitOrDefault(item, "=", "");
                    switch (vlanModelStr) {
                        case "TAG":
                            vlanModel = Wan.VlanModel.TAG;
                            break;
                        case "UNTAG":
                            vlanModel = Wan.VlanModel.UNTAG;
                            break;
                        case "TRANSPARENT":
                            vlanModel = Wan.VlanModel.TRANSPARENT;
                            break;
                    }
                    if (vlanModel != null) {
                        switch (vlanModel) {
                            case TAG:
                                rawWan.setVlanModel(Wan.VlanModel.TAG);
                                break;
                            case UNTAG:
                                rawWan.setVlanModel(Wan.VlanModel.UNTAG);
                                break;
                            case TRANSPARENT:
                                rawWan.setVlanModel(Wan.VlanModel.TRANSPARENT);
                                break;
                        }
                    }

                } else if (item.contains("VLANID=")) {
                    // The number taken from the line becomes the VLAN id, with 43 passed as the
                    // fallback default.
                    int vlanId = Integer.parseInt(TextParser.extractNumberOrDefault(item, "43"));
                    rawWan.setVlanID(vlanId);
                } else if (item.contains("LAN1=")) {
                    // Port and SSID flags are true only when the value equals Yes, ignoring case.
                    // Any other value, including No, sets them false.
                    rawWan.lan1 = TextParser.splitValue(item, "=").equalsIgnoreCase("Yes");
                } else if (item.contains("LAN2=")) {
                    rawWan.lan2 = TextParser.splitValue(item, "=").equalsIgnoreCase("Yes");
                } else if (item.contains("LAN3=")) {
                    rawWan.lan3 = TextParser.splitValue(item, "=").equalsIgnoreCase("Yes");
                } else if (item.contains("LAN4=")) {
                    rawWan.lan4 = TextParser.splitValue(item, "=").equalsIgnoreCase("Yes");
                } else if (item.contains("SSID1=")) {
                    rawWan.ssid1 = TextParser.splitValue(item, "=").equalsIgnoreCase("Yes");
                } else if (item.contains("SSID2=")) {
                    rawWan.ssid2 = TextParser.splitValue(item, "=").equalsIgnoreCase("Yes");
                } else if (item.contains("SSID3=")) {
                    rawWan.ssid3 = TextParser.splitValue(item, "=").equalsIgnoreCase("Yes");
                } else if (item.contains("SSID4=")) {
                    rawWan.ssid4 = TextParser.splitValue(item, "=").equalsIgnoreCase("Yes");
                } else if (item.contains("IFIdx=")) {
                    String number = TextParser.splitValue(item, "=");
                    // Only the first number found in the value is kept as ifIndex.
                    rawWan.ifIndex = Integer.parseInt(TextParser.extractFirstNumber(number));
                } else if (item.contains("DHCPRealy=")) {
                    // DHCPRealy lines set dhcpRelay from a case-insensitive Yes, while DHCPEnable
                    // below is true only for the exact value 1.
                    rawWan.dhcpRelay = TextParser.splitValue(item, "=").equalsIgnoreCase("Yes");
                } else if (item.contains("DHCPEnable=")) {
                    rawWan.dhcpEnable = TextParser.splitValue(item, "=").equalsIgnoreCase("1");
                }
            }
        }
        // The unchecked cast returns the List of RawWan, so callers must treat V as that list
        // type.
        return (V) rawWans;
    }
}
