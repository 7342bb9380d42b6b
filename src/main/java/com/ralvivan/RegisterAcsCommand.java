/*
 * Builds the shell command that registers the ONU with a LOID and an optional password, both taken
 * from a LoidAuthInfo argument. Each value is screened by shellArg before it is placed on the
 * command line. The device's reply is judged by AcsRegStatusParser.parseSuccess.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.LoidAuthInfo;

import java.text.ParseException;

class RegisterAcsCommand implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker serverHelper) {
        Command command = new PonShellCommand();
        command.portIndex = OnuCommand.EG_SET_ACS_REGISTE.ordinal();
        command.deviceName = OnuCommand.EG_SET_ACS_REGISTE.toString();
        command.lastErrorCode = 196608;
        command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
        command.onuInfo = this;
        serverHelper.addRequest(command);
    }

    @Override
    public String buildCommand(Object... params) {
        LoidAuthInfo loidAuthInfo = (LoidAuthInfo) TextParser.checkArgs(1, params)[0];
        String loid = loidAuthInfo.getLoid();
        String password = loidAuthInfo.getPassword();
        // With no password, the second argument is left out. For example, LOID "abc" gives
        // "sendcmd 71 othertest tr069test regist abc".
        if (!TextUtils.isEmpty(password)) {
            return String.format("sendcmd 71 othertest tr069test regist %s %s", shellArg(loid), shellArg(password));
        }
        return String.format("sendcmd 71 othertest tr069test regist %s", shellArg(loid));
    }

    /**
     * Throws a RuntimeException on any character at or below space, on DEL and on any of the
     * listed shell metacharacters. A null value is returned unchecked.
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
