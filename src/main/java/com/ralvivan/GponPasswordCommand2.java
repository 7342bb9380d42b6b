package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

class GponPasswordCommand2 implements OnuCommandHandler {
    private static final int TIMEOUT = 17000;

    @Override
    public void execute(CommandInvoker receiver) {
        if (receiver != null) {
            Command request = new CommandTemplate();
            request.portIndex = OnuCommand2.G_SET_GPON_PASSWORD.ordinal();
            request.deviceName = OnuCommand2.G_SET_GPON_PASSWORD.toString();
            request.lastErrorCode = 65536;
            request.timeoutMs = TIMEOUT;
            request.onuInfo = this;
            receiver.addRequest(request);
        }
    }

    @Override
    public String buildCommand(Object... args) {
        String password = (String) TextParser.checkArgs(1, args)[0];
        // An empty or null password is sent as the literal word EMPTY_STRING rather than left
        // blank; any other password is sent as one single-quoted shell word.
        return String.format("mdm setpv InternetGatewayDevice.X_CT-COM_UserInfo.Password %s", TextUtils.isEmpty(password) ? "EMPTY_STRING": "'" + password.replace("'", "'\\''") + "'");
    }

    @Override
    public <V> V parseResponse(String rawResponse) throws ParseException {
        if (TextUtils.isEmpty(rawResponse)) {
            throw new ParseException("命令没有返回", 0);
        }
        String[] lines = rawResponse.split("\r\n");
        for (String n : lines) {
            if (!TextUtils.isEmpty(n)) {
                // Any line containing "[ 0]" means success. A reply without one is a failure, and
                // an empty reply throws ParseException.
                if (n.contains("[ 0]")) {
                    return ResultParser.trueValue();
                }
            }
        }

        return ResultParser.falseValue();
    }
}
