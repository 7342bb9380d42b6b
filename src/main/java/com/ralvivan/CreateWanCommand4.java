/*
 * Builds and queues the command line that adds a WAN connection from a Wan bean. execute queues
 * this handler under the EG_CREATE_WAN id. buildCommand checks the bean's net, service and VLAN
 * models and formats a "prolinecmd wanadd" line whose shape depends on the net model.
 * parseResponse turns the device reply into a Wan.ErrorNO. Free-text values such as the PPPoE
 * credentials and the secondary DNS pass through quoteArg before they go into the line.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.Wan;
import com.ralvivan.support.util.IpUtils;
import com.ralvivan.support.util.CommandDispatcher.Checks;

import java.security.InvalidParameterException;
import java.text.ParseException;
import java.util.Locale;

class CreateWanCommand4 implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker invoker) {
        // A null invoker leaves nothing queued.
        if (invoker != null) {
            Command command = new RestoreDefaultCommand2();
            command.portIndex = CommandId2.EG_CREATE_WAN.ordinal();
            command.deviceName = CommandId2.EG_CREATE_WAN.toString();
            command.lastErrorCode = 196608;
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;
            invoker.addRequest(command);
        }
    }

    @Override
    public String buildCommand(Object... params) {
        // Only the first argument returned by TextParser.checkArgs is used, and a null Wan fails
        // here before any of its fields are read.
        Wan wan = (Wan) TextParser.checkArgs(1, params)[0];

        if (wan == null) {
            throw new RuntimeException("wan is null");
        }

        // All three models are required for every WAN, while netInfo and pppoe are required only
        // inside the net-model branch that uses them.
        Wan.NetModel netModel = Checks.notNullOrArgument(wan.netModel);
        Wan.ServiceModel serviceModel = Checks.notNullOrArgument(wan.serviceModel);
        Wan.VlanModel vlanModel = Checks.notNullOrArgument(wan.vlanModel);
        int vlan = wan.vlanID;
        int multi_vlan = wan.multicastVlanID;
        // A multicast VLAN outside 1..4094 falls back to 1, so both 0 and 5000 become 1 in the
        // command.
        if (multi_vlan < 1 || multi_vlan > 4094) {
            multi_vlan = 1;
        }
        String serviceModelString;
        switch (serviceModel) {
            case INTERNET:
                serviceModelString = "INTERNET";
                break;
            case OTHER:
                serviceModelString = "OTHER";
                break;
            case TR069:
                serviceModelString = "TR069";
                break;
            case VOIP:
                serviceModelString = "VOIP";
                break;
            case IPTV:
                serviceModelString = "IPTV";
                break;
            default:
                throw new IllegalStateException("impossible");
        }
        switch (vlanModel) {
            case TAG:
                if (vlan >= 1 && vlan != 4095 && vlan <= 4097) {
                } else {
                    throw new InvalidParameterException("vlanID must is 1<=vid<=4094");
                }
                break;
            // Untagged and transparent modes ignore the caller's vlanID and send 4096 or 4097 in
            // its place.
            case UNTAG:
                vlan = 4096;
                break;
            case TRANSPARENT:
                vlan = 4097;
                break;
            default:
                throw new IllegalStateException("impossible");
        }
        String cmd = null;
        switch (netModel) {
            case BRIDGE:
                cmd = String.format(Locale.ENGLISH, "prolinecmd wanadd mode %s vlan %d servicemode %s multicastvlan %d", "Bridge", vlan, serviceModelString, multi_vlan);
                break;
            case STATIC:
                Wan.NetInfo netInfo = Checks.notNullOrArgument(wan.netInfo);
                String ip = netInfo.ip;
                String mask = netInfo.mask;
                String gateway = netInfo.gateway;
                String dns1 = netInfo.dns1;
                String dns2 = netInfo.dns2;

                // Only ip, mask, gateway and dns1 must pass IpUtils.isValidIp; dns2 is optional
                // and not checked.
                if (!IpUtils.isValidIp(ip)
                        || !IpUtils.isValidIp(mask)
                        || !IpUtils.isValidIp(gateway)
                        || !IpUtils.isValidIp(dns1)) {
                    throw new InvalidParameterException("ip config is invalided");
                }
                cmd = String.format(Locale.ENGLISH, "prolinecmd wanadd mode %s waniptype %s vlan %d ipaddr %s %s gateway %s primarydns %s %s servicemode %s multicastvlan %d", "Route", "static", vlan, ip, mask, gateway, dns1, TextUtils.isEmpty(dns2) ? "" : ("secondarydns " + quoteArg(dns2)), serviceModelString, multi_vlan);
                break;
            case PPPOE:
                Wan.PPPoE pppoe = Checks.notNullOrArgument(wan.pppoe);
                String user = pppoe.user;
                String password = pppoe.password;
                // Both PPPoE credentials must be non-empty, and each is single-quoted before
                // formatting.
                if (TextUtils.isEmpty(user)
                        || TextUtils.isEmpty(password)) {
                    throw new InvalidParameterException("pppoe wan need user and password not null");
                } else {
                    cmd = String.format(Locale.ENGLISH, "prolinecmd wanadd mode %s waniptype %s vlan %d username %s password %s servicemode %s multicastvlan %d", "Route", "pppoe", vlan, quoteArg(user), quoteArg(password), serviceModelString, multi_vlan);
                }

                break;
            case DHCP:
                cmd = String.format(Locale.ENGLISH, "prolinecmd wanadd mode %s waniptype %s vlan %d servicemode %s multicastvlan %d", "Route", "dhcp", vlan, serviceModelString, multi_vlan);
                break;
            default:
                break;
        }
        return cmd;
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        // A true result from parseWithKeyword for "Usage:" maps to SUCCESS, and any other result
        // maps to FAIL.
        return ((Boolean) CommandResultParser.parseWithKeyword(response, "Usage:")) ? (V) Wan.ErrorNO.SUCCESS : (V) Wan.ErrorNO.FAIL;
    }

    /**
     * Wraps a value in single quotes and turns each embedded quote into '\'', so a'b becomes
     * 'a'\''b'; null or empty input comes back unchanged.
     */
    private static String quoteArg(String value) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        return "'" + value.replace("'", "'\\''") + "'";
    }


}
