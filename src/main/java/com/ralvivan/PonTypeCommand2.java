/*
 * Reads the PON mode setting with "tcapi get XPON_LinkCfg Mode" and maps the reply to an
 * OnuConst.PonType.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.OnuConst;

import java.text.ParseException;

class PonTypeCommand2 implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker != null) {
            Command command = new RestoreDefaultCommand2();
            command.portIndex = CommandId2.EG_CHECK_PON_TYPE.ordinal();
            command.deviceName = CommandId2.EG_CHECK_PON_TYPE.toString();
            command.lastErrorCode = 196608;
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;
            invoker.addRequest(command);
        }
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        if (!TextUtils.isEmpty(response)) {
            // The reply is split on CRLF and the lines are scanned in order. A line decides the
            // result when parseUnknownError gives non-empty text for it and the line contains a 1
            // or a 2.
            String[] lines = response.split("\r\n");
            for (String line : lines) {
                if (!TextUtils.isEmpty(CommandResultParser.parseUnknownError(line))) {
                    // The test looks at the whole raw line, and "1" is checked first, so a line
                    // containing both digits gives GPON.
                    if (line.contains("1")) {
                        return (V) OnuConst.PonType.GPON;
                    } else if (line.contains("2")) {
                        return (V) OnuConst.PonType.EPON;
                    }
                }
            }
        }
        // A null or empty reply, or one with no deciding line, ends in a ParseException at offset
        // 0.
        throw new ParseException("命令没有返回", 0);
    }

    @Override
    public String buildCommand(Object... params) {
        return "tcapi get XPON_LinkCfg Mode";
    }
}
