/*
 * Sets the TR-069 ACS connection from a Tr069Config. The URL, ACS user and ACS password are
 * placed, in that order, after "sendcmd 71 othertest tr069test setitmsconn". All three must be
 * non-empty and pass shellArg. AcsRegStatusParser.parseSuccess judges the reply.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.Tr069Config;

import java.text.ParseException;

class SetTr069AcsInfoCommand implements OnuCommandHandler {
    public static final String TAG = "ie";

    @Override
    public void execute(CommandInvoker serverHelper) {
        Command command = new PonShellCommand();
        command.portIndex = OnuCommand.EG_SET_TR069ACS_INFO.ordinal();
        command.deviceName = OnuCommand.EG_SET_TR069ACS_INFO.toString();
        command.lastErrorCode = 196608;
        command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
        command.onuInfo = this;
        serverHelper.addRequest(command);
    }

    @Override
    public String buildCommand(Object... params) {
        // Only the first element returned by TextParser.checkArgs is read, cast to Tr069Config.
        Tr069Config config = (Tr069Config) TextParser.checkArgs(1, params)[0];
        String url = config.getUrl();
        String acsUser = config.getAcsUser();
        String acsPassword = config.getAcsPassword();
        // If any of the three values is null or empty, a RuntimeException is thrown before
        // formatting.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(acsUser) || TextUtils.isEmpty(acsPassword)) {
            throw new RuntimeException("参数信息不全");
        } else {
            // For example, url "acs1", user "u" and password "p" yield "sendcmd 71 othertest
            // tr069test setitmsconn acs1 u p".
            return String.format("sendcmd 71 othertest tr069test setitmsconn %s %s %s", shellArg(url), shellArg(acsUser), shellArg(acsPassword));
        }
    }

    /**
     * Applies the same character rule as the other setters: control characters, space, DEL and the
     * listed shell metacharacters make it throw. A URL containing '&' or '$' is therefore
     * rejected.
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
