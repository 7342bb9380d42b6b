/*
 * Sets the TR-069 connection-request credentials from a Tr069Config. The request user and request
 * password are placed after "sendcmd 71 othertest tr069test setitmsconnrequest". Both must be
 * non-empty and pass shellArg, and the reply goes to AcsRegStatusParser.parseSuccess.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.Tr069Config;

import java.text.ParseException;

class SetTr069RequestInfoCommand implements OnuCommandHandler {
    public static final String TAG = "if";

    @Override
    public void execute(CommandInvoker serverHelper) {
        Command command = new PonShellCommand();
        command.portIndex = OnuCommand.EG_SET_TR069REQUEST_INFO.ordinal();
        command.deviceName = OnuCommand.EG_SET_TR069REQUEST_INFO.toString();
        command.lastErrorCode = 196608;
        command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
        command.onuInfo = this;
        serverHelper.addRequest(command);
    }

    @Override
    public String buildCommand(Object... params) {
        // params[0] is read directly without TextParser.checkArgs. The caller must pass a non-null
        // Tr069Config as the first argument, or a runtime exception follows.
        Tr069Config config = (Tr069Config) params[0];
        String requestUser = config.getRequestUser();
        String requestPassword = config.getRequestPassword();
        // Missing either credential throws before any formatting.
        if (TextUtils.isEmpty(requestUser) || TextUtils.isEmpty(requestPassword)) {
            throw new RuntimeException("参数信息不全");
        } else {
            return String.format("sendcmd 71 othertest tr069test setitmsconnrequest %s %s", shellArg(requestUser), shellArg(requestPassword));
        }
    }

    /**
     * Rejects characters at or below space, DEL and the listed shell metacharacters. For example,
     * password "a$b" throws on '$'.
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
