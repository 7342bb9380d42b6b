/*
 * Sets the TR-069 OUI with "sendcmd 71 othertest tr069test setoui <oui>". buildCommand takes a
 * String and refuses empty input and any characters shellArg rejects. parseResponse defers to
 * AcsRegStatusParser.parseSuccess.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

class SetTr069OuiCommand implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker serverHelper) {
        Command command = new PonShellCommand();
        command.portIndex = OnuCommand.EG_SET_TR069_OUI.ordinal();
        command.deviceName = OnuCommand.EG_SET_TR069_OUI.toString();
        command.lastErrorCode = 196608;
        command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
        command.onuInfo = this;
        serverHelper.addRequest(command);
    }

    @Override
    public String buildCommand(Object... params) {
        String oui = (String) TextParser.checkArgs(1, params)[0];
        // A null or empty OUI throws a RuntimeException.
        if (TextUtils.isEmpty(oui)) {
            throw new RuntimeException("参数为空或没有oui地址");
        } else {
            return String.format("sendcmd 71 othertest tr069test setoui %s", shellArg(oui));
        }
    }

    /**
     * Throws on the first character that is a control character, space, DEL or in the
     * metacharacter list. For example, "00 1A" fails on its space; a value that passes is returned
     * as is.
     */
    private static String shellArg(String value) {
        if (value != null) {
            for (int i = 0; i < value.length(); i++) {
                char c = value.charAt(i);
                if (c <= ' ' || c == 0x7f || ";&|`$<>()\\'\"".indexOf(c) >= 0) {
                    throw new RuntimeException("参数包含不支持的字符");
                }
            }
        }
        return value;
    }

    @Override
    public <V> V parseResponse(String output) throws ParseException {
        return AcsRegStatusParser.parseSuccess(output);
    }
}
