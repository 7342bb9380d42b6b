/*
 * Builds a "prolinecmd wanchange" line that sets a static WAN's address, mask, gateway and DNS
 * servers, queued under EG_MODIFY_NET_INFO_WAN. The prompt check of the reply becomes Wan.ErrorNO
 * SUCCESS or FAIL.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.Wan;

import java.text.ParseException;
import java.util.Locale;

class ModifyWanStaticCommand implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker != null) {
            Command rc = new RestoreDefaultCommand2();
            rc.portIndex = CommandId2.EG_MODIFY_NET_INFO_WAN.ordinal();
            rc.deviceName = CommandId2.EG_MODIFY_NET_INFO_WAN.toString();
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
        // Any net model other than STATIC yields a lone newline instead of a command.
        if (w.getNetModel() == Wan.NetModel.STATIC) {
            Wan.NetInfo ni = w.getNetInfo();
            String ip = ni.getIp(), m = ni.getMask(), g = ni.getGateway(), d1 = ni.getDns1(), d2 = ni.getDns2();
//           prolinecmd wanchange ifindex 1 ipaddr 192.168.1.14 255.255.255.31 gateway 192.168.1.1 primarydns 192.168.1.1 secondarydns 192.168.1.1
            String commond = String.format(Locale.ENGLISH, "prolinecmd wanchange ifindex %s ipaddr %s %s gateway %s primarydns %s", i, quote(ip), quote(m), quote(g), quote(d1));
            if (!TextUtils.isEmpty(d2) && !"null".equalsIgnoreCase(d2) && !d2.contains("null")) {
                commond += " secondarydns " + quote(d2);
            }
            return commond;
        } else
            return "\n";
    }

    private static String quote(String value) {
        // Wraps the value in single quotes and turns each ' into '\''; String.valueOf turns a null
        // field into the text null.
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return (V) (((Boolean) CommandResultParser.parsePrompt(response)) ? Wan.ErrorNO.SUCCESS : Wan.ErrorNO.FAIL);
    }

}
