package com.ralvivan;

// TypeBBosa (OnuController, CommandId) counterpart of CreateWanCommand.

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.Wan;
import com.ralvivan.support.util.IpUtils;
import com.ralvivan.support.util.CommandDispatcher.Checks;

import java.security.InvalidParameterException;
import java.text.ParseException;

/**
 * Builds one ctwan add command line from a Wan. Every check runs before any text is built.
 */
final class CreateWanCommand2 implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker commandInvoker) {
        if (commandInvoker != null) {
            Command command = new PromptCommandRequest();
            command.portIndex = CommandId.EG_CREATE_WAN.ordinal();
            command.deviceName = CommandId.EG_CREATE_WAN.toString();
            // 0x00030000 is the same value the query handlers write as 196608.
            command.lastErrorCode = 0x00030000;
            // Creating a WAN gets 30 s, longer than the 17 s used by the query commands.
            command.timeoutMs = 30000;
            command.onuInfo = this;
            commandInvoker.addRequest(command);
        }
    }

    @Override
    public String buildCommand(Object... objects) {
        // Every check below runs before any text is built, so bad input throws instead of
        // producing a partial command.
        objects = TextParser.checkArgs(1, objects);
        // The cast throws ClassCastException when the first argument is not a Wan.
        Wan wan = (Wan) objects[0];
        if (wan == null) {
            throw new RuntimeException("wan is null");
        }

        //Net model
        Wan.NetModel netModel = Checks.notNullOrArgument(wan.netModel);


        //Service model
        Wan.ServiceModel serviceModel = Checks.notNullOrArgument(wan.serviceModel);

        //Vlan model
        Wan.VlanModel vlanModel = Checks.notNullOrArgument(wan.vlanModel);

        //Vlan id
        int vid = wan.vlanID;
        // vid may be replaced below, but multiVlanID never is.
        int multiVlanID = wan.multicastVlanID;

        // TAG requires a VLAN id from 1 to 4094. TRANSPARENT and UNTAG discard the given id and
        // use -1.
        switch (vlanModel) {
            case TAG:
                if (!(1 <= vid && vid <= 4094))
                    throw new InvalidParameterException("if vlanModel=TAG,else 1<=vid<=4094");
                break;
            case TRANSPARENT:
            case UNTAG:
                vid = -1;
                break;
        }

        // The multicast VLAN accepts -1 to 4095. For example, 4096 or -2 throws.
        if (-1 <= multiVlanID && multiVlanID <= 4095) {

        } else {
            throw new InvalidParameterException("multicastVlanID must is -1<=multicastVlanID<=4095");
        }
        String multiVid = String.valueOf(multiVlanID);

        // serviceModel
        String _serviceModel;
        switch (serviceModel) {
            case INTERNET:
                _serviceModel = "INTERNET";
                break;
            case VOIP:
                _serviceModel = "VOIP";
                break;
            case TR069:
                _serviceModel = "TR069";
                break;
            case OTHER:
                _serviceModel = "OTHER";
                break;
            default:
                // Each option text is the constant's own name. A constant added to ServiceModel
                // falls into default and throws until it is mapped here.
                throw new IllegalStateException("impossible");
        }
        // vlanID
        String _vid;
        // The default branch is needed so _vid is definitely assigned, even though every VlanModel
        // case is already handled.
        switch (vlanModel) {
            // The first switch already checked vid, so TAG always gives 1 to 4094 here. For
            // example, vid 100 gives "--vlan 100".
            case TAG:
                _vid = String.valueOf(vid);
                break;
            case TRANSPARENT:
            case UNTAG:
                _vid = "-1";
                break;
            default:
                throw new IllegalStateException("impossible");
        }
        // pontype
        String _pontype;
        // The PON type is read from OnuSessionState, not from the Wan. It must already be EPON
        // or GPON, or building the command throws.
        switch (OnuSessionState.getInstance()
                .getPonType()) {

            case EPON:
                _pontype = "epon";
                break;
            case GPON:
                _pontype = "gpon";
                break;
            default:
                throw new IllegalStateException("can't check pon type");
        }
        // netModel
        switch (netModel) {
            case STATIC: {
                // netInfo is only required for STATIC. The other net models never read it.
                Wan.NetInfo netInfo = Checks.notNullOrArgument(wan.netInfo);
                String ip = netInfo.ip;
                String netmask = netInfo.mask;
                String gateway = netInfo.gateway;
                String dns1 = netInfo.dns1;
                String dns2 = netInfo.dns2;
                // ip, mask, gateway and dns1 must all be valid. dns2 is optional.
                if (!IpUtils.isValidIp(ip) || !IpUtils.isValidIp(netmask) || !IpUtils.isValidIp(gateway) || !IpUtils.isValidIp(dns1)) {
                    throw new InvalidParameterException("ip config is invalided");
                }
                String cmd;
                // When dns2 is missing or invalid, --secondarydns is left out rather than sent
                // empty.
                if (IpUtils.isValidIp(dns2)) {

                    // For example, GPON with TAG vid 100 and multicast -1 starts "ctwan add
                    // --uplink gpon --mode route --waniptype static --vlan 100 --ctmulticastvlan
                    // -1 --ipaddr", followed by the ip and mask separated by a space.
                    cmd = String.format(
                            "ctwan add --uplink %s --mode %s --waniptype %s --vlan %s --ctmulticastvlan %s --ipaddr %s %s --gateway %s --primarydns %s --secondarydns %s --servicemode %s",
                            _pontype, "route", "static", _vid, multiVid, ip, netmask, gateway, dns1, dns2, _serviceModel);
                } else {

                    cmd = String.format(
                            "ctwan add --uplink %s --mode %s --waniptype %s --vlan %s --ctmulticastvlan %s --ipaddr %s %s --gateway %s --primarydns %s --servicemode %s",
                            _pontype, "route", "static", _vid, multiVid, ip, netmask, gateway, dns1, _serviceModel);
                }
                return cmd;
            }
            case PPPOE: {
                // A missing PPPoE block is replaced by placeholder credentials, and that block is
                // written back into the caller's Wan.
                if (wan.pppoe == null) {
                    // The placeholder values are not empty, so they pass the emptiness check
                    // below.
                    Wan.PPPoE _pppoe = new Wan.PPPoE();
                    _pppoe.setUser("user");
                    _pppoe.setPassword("password");
                    wan.pppoe = _pppoe;
                }
                Wan.PPPoE pppoe = Checks.notNullOrArgument(wan.pppoe);
                //PPPoE
                String user = pppoe.user;
                String password = pppoe.password;
                // An empty string is rejected just like null.
                if (TextUtils.isEmpty(user) || TextUtils.isEmpty(password)) {
                    throw new InvalidParameterException("pppoe wan need user and password not null");
                }
                // Only the user name and password are shell-quoted. All other values come from
                // enums, numbers or validated addresses.
                String cmd = String
                        .format(
                                "ctwan add --uplink %s --mode %s --waniptype %s --vlan %s --ctmulticastvlan %s --username %s --password %s --servicemode %s",
                                _pontype, "route", "pppoe", _vid, multiVid, shellQuote(user), shellQuote(password), _serviceModel);
                return cmd;
            }
            case DHCP: {
                // DHCP sends no address options, but the vlan and multicast values are still
                // included.
                String cmd = String.format(
                        "ctwan add --uplink %s --mode %s --waniptype %s --vlan %s --ctmulticastvlan %s --servicemode %s",
                        _pontype, "route", "dhcp", _vid, multiVid, _serviceModel);
                return cmd;
            }
            // Bridge mode sends no --waniptype and no address options.
            case BRIDGE: {
                // The mode is "bridge" here and "route" for the other three net models.
                String cmd = String.format("ctwan add --uplink %s --mode %s --vlan %s --ctmulticastvlan %s --servicemode %s",
                        _pontype, "bridge", _vid, multiVid, _serviceModel);
                return cmd;
            }
            default:
                throw new IllegalStateException("impossible");
        }

    }

    /**
     * This wraps the value in single quotes and turns each embedded quote into '\''. For example,
     * ab'c becomes 'ab'\''c'. A null value throws.
     */
    private static String shellQuote(String value) {
        // A POSIX shell reads single-quoted text literally, so spaces, $ and ; stay part of the
        // value.
        return "'" + value.replace("'", "'\\''") + "'";
    }

    @SuppressWarnings("unchecked")
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        // 解析结果
        if ((Boolean) ResultParser.parseSuccess(response)) {
            // Any reply that parseSuccess does not report as success maps to FAIL.
            return (V) Wan.ErrorNO.SUCCESS;
        } else {
            return (V) Wan.ErrorNO.FAIL;
        }
    }

}
