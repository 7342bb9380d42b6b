/*
 * Changes the VLAN mode, VLAN ID and multicast VLAN of one WAN connection through prolinecmd
 * wanchange and reports the outcome as Wan.ErrorNO. buildCommand picks one of three text forms
 * from the Wan's vlanModel. parseResponse maps the boolean from ResponseParser.parseDefault to
 * SUCCESS or FAIL.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.bean.Wan;

import java.text.ParseException;
import java.util.Locale;

class ModifyVlanCommand implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker != null) {
            Command command = new DefaultResultCommand();
            command.portIndex = OnuCommandId.EG_MODIFY_VLAN_WAN.ordinal();
            command.deviceName = OnuCommandId.EG_MODIFY_VLAN_WAN.toString();
            command.lastErrorCode = 196608;
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;
            invoker.addRequest(command);
        }
    }

    @Override
    public String buildCommand(Object... params) {
        Wan wan = (Wan) TextParser.checkArgs(1, params)[0];
        String index = wan.getIndex();
        // A vlanModel outside the three handled cases leaves the text as a lone newline.
        String cmd = "\n";
        int vlanID;
        // vlanModel is read from the field directly, and a null value makes the switch throw
        // NullPointerException.
        Wan.VlanModel vlanModel = wan.vlanModel;
        int multicastVlanID = wan.getMulticastVlanID();
        // Only the TAG form carries a VLAN ID; UNTAG and TRANSPARENT send just the mode and the
        // multicast VLAN. For index 3, TAG, VLAN 100 and multicast 200, the text is "prolinecmd
        // wanchange ifindex 3 vlanmode TAG vlan 100 multicastvlan 200".
        switch (vlanModel) {
            case UNTAG:
                cmd = String.format(Locale.ENGLISH, "prolinecmd wanchange ifindex %s vlanmode UNTAG multicastvlan %d",
                        index, multicastVlanID);
                break;
            case TRANSPARENT:
                cmd = String.format(Locale.ENGLISH,
                        "prolinecmd wanchange ifindex %s vlanmode TRANSPARENT multicastvlan %d", index,
                        multicastVlanID);
                break;
            case TAG:
                vlanID = wan.getVlanID();
                cmd = String.format(Locale.ENGLISH,
                        "prolinecmd wanchange ifindex %s vlanmode TAG vlan %d multicastvlan %d",
                        index, vlanID, multicastVlanID);
                break;
        }
        return cmd;
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        V result;
        boolean isSuccess = ResponseParser.parseDefault(response);
        if (isSuccess) {
            result = (V) Wan.ErrorNO.SUCCESS;
        } else {
            result = (V) Wan.ErrorNO.FAIL;
        }
        return result;
    }

}
