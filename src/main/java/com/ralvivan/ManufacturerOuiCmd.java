/*
 * Fetches the device manufacturer OUI with a single tcapi get command and returns it as a String.
 * execute queues the request under EG_GET_CPE_MANUFACTUREROUI. parseResponse returns the first
 * line that TextParser.extractByPattern matches with a pattern of uppercase letters and digits
 * only.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

class ManufacturerOuiCmd implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker != null) {
            RestoreDefaultCommand2 command = new RestoreDefaultCommand2();
            command.portIndex = CommandId2.EG_GET_CPE_MANUFACTUREROUI.ordinal();
            command.deviceName = CommandId2.EG_GET_CPE_MANUFACTUREROUI.toString();
            command.lastErrorCode = 196608;
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;
            invoker.addRequest(command);
        }
    }

    @Override
    public String buildCommand(Object... args) {
        return "tcapi get DeviceInfo_devParaDynamic ManufacturerOUI";
    }

    @Override
    public <V> V parseResponse(final String orignalString) throws ParseException {
        if (!TextUtils.isEmpty(orignalString)) {
            for (String line : orignalString.split("\r\n")) {
                // The pattern is anchored at both ends, so a line containing spaces or lowercase
                // letters does not match, while a line such as ABC123 does.
                String deviceOui = TextParser.extractByPattern(line, "^[A-Z0-9]+$");
                if (!TextUtils.isEmpty(deviceOui)) {
                   return (V) deviceOui;
                }
            }
        }
        // Unlike the other handlers here, this also throws when the reply has lines but none
        // matches, not only when the reply is empty.
        throw new ParseException("命令没有返回", 0);
    }

}
