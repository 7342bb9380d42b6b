/*
 * Builds a "prolinecmd wanchange" line that sets a WAN's VLAN mode and multicast VLAN, queued
 * under EG_MODIFY_VLAN_WAN. It reports Wan.ErrorNO SUCCESS or FAIL from the prompt check of the
 * reply.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.bean.Wan;

import java.text.ParseException;
import java.util.Locale;

class ModifyWanVlanCommand implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker != null) {
            Command rc = new RestoreDefaultCommand2();
            rc.portIndex = CommandId2.EG_MODIFY_VLAN_WAN.ordinal();
            rc.deviceName = CommandId2.EG_MODIFY_VLAN_WAN.toString();
            rc.lastErrorCode = 196608;
            rc.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            rc.onuInfo = this;
            invoker.addRequest(rc);
        }
    }

    @Override
    public String buildCommand(Object... args) {
        Wan w = (Wan) TextParser.checkArgs(1, args)[0];
        String i = w.getIndex();
        // Reads the vlanModel field directly rather than through a getter.
        Wan.VlanModel vm = w.vlanModel;
        int mv = w.getMulticastVlanID();
        // Only TAG carries a VLAN ID. Index "1", VLAN 100 and multicast 200 give "prolinecmd
        // wanchange ifindex 1 vlanmode TAG vlan 100 multicastvlan 200". UNTAG and TRANSPARENT send
        // only the multicast VLAN.
        switch (vm) {
            case TAG:
                int v = w.getVlanID();
                return String.format(Locale.ENGLISH,"prolinecmd wanchange ifindex %s vlanmode TAG vlan %d multicastvlan %d", i, v, mv);
            case UNTAG:
                return String.format(Locale.ENGLISH,"prolinecmd wanchange ifindex %s vlanmode UNTAG multicastvlan %d", i, mv);
            case TRANSPARENT:
                return String.format(Locale.ENGLISH,"prolinecmd wanchange ifindex %s vlanmode TRANSPARENT multicastvlan %d", i, mv);
            default:
                // Any other model sends a lone newline.
                return "\n";
        }
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return (V) (((Boolean) CommandResultParser.parsePrompt(response)) ? Wan.ErrorNO.SUCCESS : Wan.ErrorNO.FAIL);
    }

}
