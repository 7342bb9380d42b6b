/*
 * Sets the manufacturer OUI through "prolinecmd manufacturerOUI set" with the value single-quoted,
 * queued under EG_SET_CPE_MANUFACTURER_OUI. A null or empty reply is rejected as a ParseException
 * before prompt parsing.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

class SetCpeManufacturerOuiCommand implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker != null) {
            Command rc = new RestoreDefaultCommand2();
            rc.portIndex = CommandId2.EG_SET_CPE_MANUFACTUREROUI.ordinal();
            rc.deviceName = CommandId2.EG_SET_CPE_MANUFACTUREROUI.toString();
            rc.lastErrorCode = 196608;
            rc.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            rc.onuInfo = this;
            invoker.addRequest(rc);
        }
    }

    @Override
    public String buildCommand(Object... args) {
        // 提取参数
        String oui = (String) args[0];
        // Takes the first argument directly; a null or empty value throws RuntimeException, so
        // quote never sees null.
        if (TextUtils.isEmpty(oui)) {
            throw new RuntimeException("manufacturerOUI prefix");
        }
        return String.format("prolinecmd manufacturerOUI set %s", quote(oui));
    }

    private static String quote(String value) {
        // Each ' becomes '\'' inside the quotes; for example, a'b gives 'a'\''b'.
        return "'" + value.replace("'", "'\\''") + "'";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        if(TextUtils.isEmpty(response)) {
            // The error offset is 0 because there is no reply text to point into.
            throw new ParseException("命令没有返回",0);
        }
        return CommandResultParser.parsePrompt(response);
    }
}
