package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;
import java.util.Locale;

class PonTcontAllocIdCommand implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker receiver) {
        if (receiver != null) {
            Command request = new CommandTemplate();
            request.portIndex = OnuCommand2.G_GET_PON_TCONT_ALLOCID.ordinal();
            request.deviceName = OnuCommand2.G_GET_PON_TCONT_ALLOCID.toString();
            request.lastErrorCode = 65536;
            request.onuInfo = this;
            receiver.addRequest(request);
        }
    }

    @Override
    public String buildCommand(Object... args) {
        // Needs one argument. The number taken from it becomes the T-CONT index in the getpv path,
        // so index 2 gives ...TCont.2.AllocId.
        args = TextParser.checkArgs(1, args);
        String index = TextParser.extractFirstNumber((String) args[0]);
        if (!TextUtils.isEmpty(index)) {
            int idx = Integer.parseInt(index);
            return String.format(Locale.ENGLISH, "mdm getpv InternetGatewayDevice.X_ITU_T_ORG.G_984_4.AniManagement.TCont.%d.AllocId", idx);
        }
        // With no index, the result is a lone carriage return instead of a getpv query.
        return "\r";
    }

    @Override
    public <V> V parseResponse(String rawResponse) throws ParseException {
        if (TextUtils.isEmpty(rawResponse)) {
            throw new ParseException("命令没有返回", 0);
        }
        // Stays 0 and is returned as "0" when no usable value is found.
        int allocId = 0;
        String[] lines = rawResponse.split("\r\n");
        for (String n : lines) {
            if (!TextUtils.isEmpty(n)) {
                String cur = n.trim();
                if (!TextUtils.isEmpty(cur) && cur.contains("Param value")) {
                    String fn = TextParser.splitValue(cur, "=");
                    if (!TextUtils.isEmpty(fn)) {
                        String newValue = fn.trim();
                        // The first "Param value" line decides the result. A numeric value goes
                        // through parseInt, so "007" comes back as "7". Anything else stops the
                        // scan.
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

        return (V) String.valueOf(allocId);
    }
}
