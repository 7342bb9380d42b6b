package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

/**
 * Reads AniG.1.TotalTcontNumber and returns the T-CONT count as a decimal String.
 */
class PonTcontCountCommand implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker receiver) {
        if (receiver != null) {
            Command request = new CommandTemplate();
            request.portIndex = OnuCommand2.G_GET_PON_TCONT_COUNT.ordinal();
            request.deviceName = OnuCommand2.G_GET_PON_TCONT_COUNT.toString();
            request.lastErrorCode = 65536;
            request.onuInfo = this;
            receiver.addRequest(request);
        }
    }

    @Override
    public String buildCommand(Object... args) {
        return "mdm getpv InternetGatewayDevice.X_ITU_T_ORG.G_984_4.AniManagement.AniG.1.TotalTcontNumber";
    }

    @Override
    public <V> V parseResponse(String rawResponse) throws ParseException {
        if (TextUtils.isEmpty(rawResponse)) {
            throw new ParseException("命令没有返回", 0);
        }
        // Stays 0 when no usable value appears, so "0" stands both for no T-CONTs and for an
        // unreadable reply.
        int totalNumberOfTcont = 0;
        String[] lines = rawResponse.split("\r\n");
        for (String n : lines) {
            if (!TextUtils.isEmpty(n)) {
                String cur = n.trim();
                // Only the first "Param value" line counts. A numeric value such as "08" comes
                // back as "8", and an empty or non-numeric value ends the scan.
                if (!TextUtils.isEmpty(cur) && cur.contains("Param value")) {
                    String fn = TextParser.splitValue(cur, "=");
                    if (!TextUtils.isEmpty(fn)) {
                        String newValue = fn.trim();
                        if (!TextUtils.isEmpty(newValue) && TextParser.isNumeric(newValue)) {
                            return (V) String.valueOf(Integer.parseInt(newValue));
                        } else {
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }
        }

        return (V) String.valueOf(totalNumberOfTcont);
    }
}
