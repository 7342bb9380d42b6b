/*
 * Sets the device serial number through "prolinecmd serialnum set" under
 * EG_SET_CPE_MANUFACTURERSN. An empty value is refused while building the command, and an empty
 * reply is refused while parsing.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

class SetCpeManufacturerSnCommand implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker != null) {
            Command rc = new RestoreDefaultCommand2();
            rc.portIndex = CommandId2.EG_SET_CPE_MANUFACTURERSN.ordinal();
            rc.deviceName = CommandId2.EG_SET_CPE_MANUFACTURERSN.toString();
            rc.lastErrorCode = 196608;
            rc.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            rc.onuInfo = this;
            invoker.addRequest(rc);
        }
    }

    @Override
    public String buildCommand(Object... args) {
        // 提取参数
        String snValue = (String) TextParser.checkArgs(1, args)[0];

        // A null or empty serial throws RuntimeException, so no command text is produced.
        if (TextUtils.isEmpty(snValue)) {
            throw new RuntimeException("manufacturerSN set error!");
        }

        return String.format("prolinecmd serialnum set %s", quote(snValue));
    }

    private static String quote(String value) {
        // Shell single quoting: SN'1 becomes 'SN'\''1'.
        return "'" + value.replace("'", "'\\''") + "'";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        if(TextUtils.isEmpty(response)) {
            // A null or empty reply becomes a ParseException at offset 0 instead of going to
            // parsePrompt.
            throw new ParseException("命令没有返回",0);
        }
        return CommandResultParser.parsePrompt(response);
    }

}
