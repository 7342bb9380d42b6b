/*
 * Writes static IP settings for one WAN connection through prolinecmd wanchange and reports
 * SUCCESS or FAIL as Wan.ErrorNO. buildCommand reads the index, net model and NetInfo from the
 * single Wan argument and passes every address through quote, so each one is sent as a single
 * shell word. parseResponse maps the boolean from ResponseParser.parseDefault.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.Wan;

import java.text.ParseException;
import java.util.Locale;

class ModifyNetInfoCommand implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker != null) {
            Command command = new DefaultResultCommand();
            command.portIndex = OnuCommandId.EG_MODIFY_NET_INFO_WAN.ordinal();
            command.deviceName = OnuCommandId.EG_MODIFY_NET_INFO_WAN.toString();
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
        // Any net model other than STATIC leaves the text as a lone newline, and no wanchange text
        // is produced.
        String cmd = "\n";
        String ip, mask, gateway, dns1, dns2;
        if (wan.getNetModel() == Wan.NetModel.STATIC) {
            Wan.NetInfo netInfo = wan.getNetInfo();
            ip = quote(netInfo.getIp());
            mask = quote(netInfo.getMask());
            gateway = quote(netInfo.getGateway());
            dns1 = quote(netInfo.getDns1());
            // dns2 is kept raw here so that it can be tested for emptiness and for the text null
            // before it is quoted.
            dns2 = netInfo.getDns2();
            cmd = String.format(Locale.ENGLISH,
                    "prolinecmd wanchange ifindex %s ipaddr %s %s gateway %s primarydns %s", index, ip, mask,
                    gateway, dns1);
            if (!TextUtils.isEmpty(dns2) && !"null".equalsIgnoreCase(dns2)
                    && !dns2.contains("null")) {
                cmd += " secondarydns " + quote(dns2);
            }
        }

        return cmd;
    }

    /**
     * Wraps a value in single quotes and writes each embedded quote as '\'' so that it closes,
     * escapes and reopens the quoted word; a null value becomes 'null'. For example, ab'c becomes
     * 'ab'\''c'.
     */
    private static String quote(String value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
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
