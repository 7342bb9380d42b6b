/*
 * Queues the create-WAN shell command and builds its text from a Wan description. buildCommand
 * first checks the VLAN ids and maps the service model to its keyword. It then picks one of four
 * command forms by net model: bridge, PPPoE, static or DHCP. Inside each form, the VLAN model
 * selects one of three argument layouts, where 0 is untagged, 1 is transparent and 2 is tagged
 * followed by the vid. The session's PON type must be GPON or EPON, though both give identical
 * text. The reply is reduced to Wan.ErrorNO SUCCESS or FAIL.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.Wan;
import com.ralvivan.support.util.IpUtils;
import com.ralvivan.support.util.CommandDispatcher.Checks;

import java.security.InvalidParameterException;
import java.text.ParseException;

final class WanCommandHandler implements OnuCommandHandler {
    public WanCommandHandler() {
    }

    @Override
    public void execute(CommandInvoker e) {
        // A null invoker is skipped silently, so no command is queued and nothing is thrown.
        if (e != null) {
            Command odCmd = new PonShellCommand();
            odCmd.portIndex = OnuCommand.EG_CREATE_WAN.ordinal();
            odCmd.deviceName = OnuCommand.EG_CREATE_WAN.toString();
            odCmd.lastErrorCode = 196608;
            // The timeout is a fixed 30000 ms, whereas the ACS and delete handlers use
            // OnuDefaults.COMMAND_TIMEOUT.
            odCmd.timeoutMs = 30000;
            odCmd.onuInfo = this;
            e.addRequest(odCmd);
        }
    }


    @Override
    public String buildCommand(Object... argus) {
        // Exactly one argument is expected through checkArgs, and it must be a Wan or the cast
        // throws. A null Wan is rejected just below with a RuntimeException.
        Wan wan = (Wan) TextParser.checkArgs(1, argus)[0];
        if (wan == null) {
            throw new RuntimeException("wan is null");
        } else {
            // Each of the net, service and VLAN models is passed through Checks.notNullOrArgument
            // before any other check.
            Wan.NetModel netModel = Checks.notNullOrArgument(wan.netModel);
            Wan.ServiceModel serviceModel = Checks.notNullOrArgument(wan.serviceModel);
            Wan.VlanModel vlanModel = Checks.notNullOrArgument(wan.vlanModel);
            int vid = wan.vlanID;
            int multicastVid = wan.multicastVlanID;
            // Only TAG needs a real vid in the range 1 to 4094. UNTAG and TRANSPARENT neither
            // check nor send it. For example, TAG with vid 0 throws, while UNTAG with vid 0
            // passes.
            if (vlanModel == Wan.VlanModel.TAG && (vid < 1 || vid > 4094)) {
                throw new InvalidParameterException("if vlanModel=TAG,then 1<=vid<=4094");
            } else if (multicastVid >= -1 && multicastVid <= 4095) {
                String vidStr = String.valueOf(multicastVid);
                String serviceStr;
                // Each service model maps to the keyword of the same name, which is the last
                // argument of every command form.
                switch (serviceModel) {
                    case INTERNET:
                        serviceStr = "INTERNET";
                        break;
                    case TR069:
                        serviceStr = "TR069";
                        break;
                    case VOIP:
                        serviceStr = "VOIP";
                        break;
                    case OTHER:
                        serviceStr = "OTHER";
                        break;
                    default:
                        throw new IllegalStateException("impossible");
                }

                String multicatVlanStr;
                switch (vlanModel) {
                    case UNTAG:
                    case TRANSPARENT:
                        break;
                    case TAG:
                        multicatVlanStr = String.valueOf(vid);
                        break;
                    default:
                        throw new IllegalStateException("impossible");
                }

                ponTypeSwitch:
                switch (OnuSessionState.getInstance().getPonType()) {
                    case GPON:
                    case EPON:
                        switch (netModel) {
                            case BRIDGE:
                                // The first argument encodes the VLAN layout. For example, BRIDGE
                                // with TAG, vid 100 and INTERNET gives sendcmd 71 wancdbg
                                // addtestwanbr  2 100 INTERNET.
                                switch (vlanModel) {
                                    case UNTAG:
                                        return String.format("sendcmd 71 wancdbg addtestwanbr  %s %s", "0", serviceStr);
                                    case TAG:
                                        return String.format("sendcmd 71 wancdbg addtestwanbr  %s %s %s", "2", String.valueOf(vid), serviceStr);
                                    case TRANSPARENT:
                                        return String.format("sendcmd 71 wancdbg addtestwanbr  %s %s ", "1", serviceStr);
                                }
                                break;
                            case PPPOE:
                                String user;
                                String password;
                                // pppoe must be non-null, and both user and password must be
                                // non-empty, or an InvalidParameterException is thrown.
                                user = Checks.notNullOrArgument(wan.pppoe).user;
                                password = Checks.notNullOrArgument(wan.pppoe).password;
                                if (!TextUtils.isEmpty(user) && !TextUtils.isEmpty(password)) {
                                    // Only the PPPoE credentials are single-quoted, with each '
                                    // rewritten as '\''. Addresses and keywords are passed bare.
                                    user = shellQuote(user);
                                    password = shellQuote(password);
                                    switch (vlanModel) {
                                        case UNTAG:
                                            return String.format("sendcmd 71 wancdbg addtestwanppp  %s %s %s %s", "0", user, password, serviceStr);
                                        case TAG:
                                            return String.format("sendcmd 71 wancdbg addtestwanppp  %s %s %s %s %s", "2", String.valueOf(vid), user, password, serviceStr);
                                        case TRANSPARENT:
                                            return String.format("sendcmd 71 wancdbg addtestwanppp  %s %s %s %s", "1", user, password, serviceStr);
                                    }
                                } else {
                                    throw new InvalidParameterException("pppoe wan need user and password not null");
                                }
                                break;
                            case STATIC:
                                // netInfo goes through the null check again on each field read.
                                String ip = Checks.notNullOrArgument(wan.netInfo).ip;
                                String mask = Checks.notNullOrArgument(wan.netInfo).mask;
                                String gateway = Checks.notNullOrArgument(wan.netInfo).gateway;
                                String dns1 = Checks.notNullOrArgument(wan.netInfo).dns1;
                                String dns2 = Checks.notNullOrArgument(wan.netInfo).dns2;

                                // ip, mask, gateway and dns1 must be valid. An invalid dns2 is
                                // replaced by 0.0.0.0.
                                if (!IpUtils.isValidIp(ip) || !IpUtils.isValidIp(mask) || !IpUtils.isValidIp(gateway) || !IpUtils.isValidIp(dns1)) {
                                    throw new InvalidParameterException("ip config is invalided");
                                }
                                String ipFooter = "0.0.0.0";
                                if (!IpUtils.isValidIp(dns2)) {
                                    dns2 = ipFooter;
                                    switch (vlanModel) {
                                        case UNTAG:
                                            return String.format("sendcmd 71 wancdbg addtestwanstatic %s %s %s %s %s %s %s %s", "0", ip, mask, gateway, dns1, dns2, ipFooter, serviceStr);
                                        case TAG:
                                            return String.format("sendcmd 71 wancdbg addtestwanstatic %s %s %s %s %s %s %s %s %s", "2", String.valueOf(vid), ip, mask, gateway, dns1, dns2, ipFooter, serviceStr);
                                        case TRANSPARENT:
                                            return String.format("sendcmd 71 wancdbg addtestwanstatic %s %s %s %s %s %s %s %s", "1", ip, mask, gateway, dns1, dns2, ipFooter, serviceStr);
                                    }
                                } else {
                                    switch (vlanModel) {
                                        case UNTAG:
                                            return String.format("sendcmd 71 wancdbg addtestwanstatic %s %s %s %s %s %s %s %s", "0", ip, mask, gateway, dns1, dns2, ipFooter, serviceStr);
                                        case TAG:
                                            return String.format("sendcmd 71 wancdbg addtestwanstatic %s %s %s %s %s %s %s %s %s", "2", String.valueOf(vid), ip, mask, gateway, dns1, dns2, ipFooter, serviceStr);
                                        case TRANSPARENT:
                                            return String.format("sendcmd 71 wancdbg addtestwanstatic %s %s %s %s %s %s %s %s", "1", ip, mask, gateway, dns1, dns2, ipFooter, serviceStr);
                                    }
                                }
                                // The labeled break leaves the PON-type switch directly, skipping
                                // the outer break.
                                break ponTypeSwitch;
                            case DHCP:
                                // DHCP needs no address data, so only the VLAN layout and the
                                // service keyword are sent.
                                switch (vlanModel) {
                                    case UNTAG:
                                        return String.format("sendcmd 71 wancdbg addtestwandhcp %s %s", "0", serviceStr);
                                    case TAG:
                                        return String.format("sendcmd 71 wancdbg addtestwandhcp %s %s %s", "2", String.valueOf(vid), serviceStr);
                                    case TRANSPARENT:
                                        return String.format("sendcmd 71 wancdbg addtestwandhcp %s %s ", "1", serviceStr);
                                }
                                break;
                            default:
                                throw new IllegalStateException("impossible");
                        }
                        break;
                    default:
                        throw new IllegalStateException("can't check pon type");
                }
                // Reached only when an inner VLAN switch matches no case, which the earlier VLAN
                // switch already rules out for the three known constants.
                return null;
            } else {
                throw new InvalidParameterException("multicastVlanID must is -1<=multicastVlanID<=4095");
            }
        }
    }

    /**
     * This uses the same quoting as the delete handler, so a'b becomes 'a'\''b'.
     */
    private static String shellQuote(String value) {
        return "'" + value.replace("'", "'\\''") + "'";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        // The boolean from parseSuccess is mapped to Wan.ErrorNO, so the caller's V must be
        // Wan.ErrorNO.
        boolean success = AcsRegStatusParser.parseSuccess(response);
        return (V) (success ? Wan.ErrorNO.SUCCESS : Wan.ErrorNO.FAIL);
    }
}
