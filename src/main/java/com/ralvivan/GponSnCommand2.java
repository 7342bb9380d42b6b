package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

class GponSnCommand2 implements OnuCommandHandler {
    private static final int TIMEOUT = 17000;

    @Override
    public void execute(CommandInvoker receiver) {
        if (receiver != null) {
            Command request = new CommandTemplate();
            request.portIndex = OnuCommand2.G_SET_GPON_SN.ordinal();
            request.deviceName = OnuCommand2.G_SET_GPON_SN.toString();
            request.lastErrorCode = 65536;
            request.timeoutMs = TIMEOUT;
            request.onuInfo = this;
            receiver.addRequest(request);
        }
    }

    @Override
    public String buildCommand(Object... args) {
        String sn = (String) TextParser.checkArgs(1, args)[0];
        // Unlike the password setter, an empty serial number is not replaced with a token.
        return String.format("mdm setpv InternetGatewayDevice.X_CT-COM_UserInfo.SnName %s", sn);
    }

    @Override
    public <V> V parseResponse(String rawResponse) throws ParseException {
        if (TextUtils.isEmpty(rawResponse)) {
            throw new ParseException("命令没有返回", 0);
        }
        String[] lines = rawResponse.split("\r\n");
        for (String n : lines) {
            if (!TextUtils.isEmpty(n)) {
                // Same rule as the password setter: "[ 0]" on any line is success, no such line is
                // failure, and an empty reply throws.
                if (n.contains("[ 0]")) {
                    return ResultParser.trueValue();
                }
            }
        }

        return ResultParser.falseValue();
    }

}
