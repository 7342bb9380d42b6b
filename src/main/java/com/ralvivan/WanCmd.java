/*
 * Turns the "tcapi show Wan" listing into a list of RawWan entries, one per PVC node. execute
 * queues the request under the EG_GET_LANMODE id. parseResponse walks the lines in order, opening
 * a new RawWan at each Node:PVC line and filling it from the key=value lines that follow. Line
 * order matters, because every field line writes to whichever entry was opened last.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.newonu.beans.RawWan;
import com.ralvivan.support.openapi.onu.bean.Wan;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

class WanCmd implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker != null) {
            RestoreDefaultCommand2 command = new RestoreDefaultCommand2();
            command.portIndex = CommandId2.EG_GET_LANMODE.ordinal();
            command.deviceName = CommandId2.EG_GET_LANMODE.toString();
            command.lastErrorCode = 196608;
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;
            invoker.addRequest(command);
        }
    }

    @Override
    public <V> V parseResponse(final String originalString) throws ParseException {
        // Unlike the other handlers here, a null or empty reply is not an error and yields an
        // empty list.
        List<RawWan> result = new ArrayList<>();
        // This first RawWan is never added to the result, so any field lines before the first
        // Node:PVC line are parsed and then dropped.
        RawWan rawWan = new RawWan();
        if (!TextUtils.isEmpty(originalString)) {
            for (String line : originalString.split("\r\n")) {
                if (TextUtils.isEmpty(line)) continue;

                // each "Node:PVC" line starts a new WAN entry; the following lines fill it
                if (line.contains("Node:PVC")) {
                    // The entry joins the list before its fields are set; later lines change it in
                    // place through rawWan.
                    rawWan = new RawWan();
                    result.add(rawWan);
                    rawWan.pvcName = TextParser.splitValue(line, ":");
                } else if (line.contains("Node:Entry")) {
                    rawWan.entryName = TextParser.splitValue(line, ":");
                } else if (line.contains("ServiceList=")) {

                    // Values are matched case-sensitively. An unknown value, including the ""
                    // fallback, hits the empty default branch and leaves the service model unset.
                    // The label VOICE maps to Wan.ServiceModel.VOIP.
                    String serviceModel = TextParser.splitOrDefault(line, "=", "");
                    switch (serviceModel) {
                        case "INTERNET":
                            rawWan.setServiceModel(Wan.ServiceModel.INTERNET);
                            break;
                        case "OTHER":
                            rawWan.setServiceModel(Wan.ServiceModel.OTHER);
                            break;
                        case "IPTV":
                            rawWan.setServiceModel(Wan.ServiceModel.IPTV);
                            break;
                        case "TR069":
                            rawWan.setServiceModel(Wan.ServiceModel.TR069);
                            break;
                        case "VOICE":
                            rawWan.setServiceModel(Wan.ServiceModel.VOIP);
                            break;

                        default:

                            break;
                    }

                } else if (line.contains("WanMode=")) {
                    // Only Route and Bridge, in exactly that case, set wanMode; any other value
                    // leaves it unchanged.
                    String routeModel = TextParser.splitOrDefault(line, "=", "");
                    switch (routeModel) {
                        case "Route":
                            rawWan.wanMode = RawWan.WanMode.Route;
                            break;
                        case "Bridge":
                            rawWan.wanMode = RawWan.WanMode.Bridge;
                            break;

                        default:

                            break;
                    }
                } else if (line.contains("VLANMode=")) {
                    // As with the other enum keys, only the three listed spellings set the VLAN
                    // model; anything else leaves it as it was.
                    String vlanModel = TextParser.splitOrDefault(line, "=", "");
                    switch (vlanModel) {
                        case "TRANSPARENT":
                            rawWan.setVlanModel(Wan.VlanModel.TRANSPARENT);
                            break;
                        case "TAG":
                            rawWan.setVlanModel(Wan.VlanModel.TAG);
                            break;
                        case "UNTAG":
                            rawWan.setVlanModel(Wan.VlanModel.UNTAG);
                            break;
                        default:

                            break;
                    }
                } else if (line.contains("VLANID=")) {
                    // The number is taken from the whole line, not just the text after "=", so
                    // "VLANID=100" gives 100. "43" is the fallback passed to
                    // extractNumberOrDefault.
                    String vlanID = TextParser.extractNumberOrDefault(line, "43");
                    rawWan.setVlanID(Integer.parseInt(vlanID));
                } else if (line.contains("LAN1=")) {
                    // Each LAN and SSID flag is true only when its value equals Yes in any case,
                    // so yes and YES count and any other value gives false.
                    rawWan.lan1 = (equalsIgnoreCase(TextParser.splitValue(line, "="), "Yes"));
                } else if (line.contains("LAN2=")) {
                    rawWan.lan2 = (equalsIgnoreCase(TextParser.splitValue(line, "="), "Yes"));
                } else if (line.contains("LAN3=")) {
                    rawWan.lan3 = (equalsIgnoreCase(TextParser.splitValue(line, "="), "Yes"));
                } else if (line.contains("LAN4=")) {
                    rawWan.lan4 = (equalsIgnoreCase(TextParser.splitValue(line, "="), "Yes"));
                } else if (line.contains("SSID1=")) {
                    rawWan.ssid1 = (equalsIgnoreCase(TextParser.splitValue(line, "="), "Yes"));
                } else if (line.contains("SSID2=")) {
                    rawWan.ssid2 = (equalsIgnoreCase(TextParser.splitValue(line, "="), "Yes"));
                } else if (line.contains("SSID3=")) {
                    rawWan.ssid3 = (equalsIgnoreCase(TextParser.splitValue(line, "="), "Yes"));
                } else if (line.contains("SSID4=")) {
                    rawWan.ssid4 = (equalsIgnoreCase(TextParser.splitValue(line, "="), "Yes"));
                } else if (line.contains("IFIdx=")) {
                    // Only the first number of the value is parsed, so "IFIdx=3" gives 3.
                    rawWan.ifIndex = Integer.parseInt(TextParser.extractFirstNumber(TextParser.splitValue(line, "=")));
                } else if (line.contains("DHCPRealy=")) {
                    // The key string DHCPRealy= must appear verbatim for this branch to run, and
                    // the flag uses the same Yes test as the LAN flags.
                    rawWan.dhcpRelay = equalsIgnoreCase(TextParser.splitValue(line, "="), "Yes");
                } else if (line.contains("DHCPEnable=")) {
                    // Unlike the Yes flags, dhcpEnable is true only for the value 1; 0 or any
                    // other text gives false.
                    rawWan.dhcpEnable = equalsIgnoreCase(TextParser.splitValue(line, "="), "1");
                }
            }
        }

        return (V) result;
    }

    /**
     * The comparison is case-insensitive with a as the receiver, so a must not be null while b may
     * be.
     */
    private boolean equalsIgnoreCase(String a, String b) {
        return a.equalsIgnoreCase(b);
    }

    @Override
    public String buildCommand(Object... args) {
        return "tcapi show Wan";
    }

}
