/*
 * Sets the LOID password with "sendcmd 71 pondbg setloidpwd <pwd>". The password must be non-empty
 * and free of the characters shellArg rejects. AcsRegStatusParser.parseSuccess judges the reply.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

class SetLoidPwdCommand implements OnuCommandHandler {
    private static final String TAG = "ic";

    @Override
    public void execute(CommandInvoker serverHelper) {
        Command command = new PonShellCommand();
        command.portIndex = OnuCommand.EG_SET_LOID_PWD.ordinal();
        command.deviceName = OnuCommand.EG_SET_LOID_PWD.toString();
        command.lastErrorCode = 196608;
        command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
        command.onuInfo = this;
        serverHelper.addRequest(command);
    }

    @Override
    public String buildCommand(Object... params) {
        String loidPwd = (String) TextParser.checkArgs(1, params)[0];
        // A null or empty password throws a RuntimeException, so no command string is produced.
        if (TextUtils.isEmpty(loidPwd)) {
            throw new RuntimeException("没有找到设置的loid pwd参数值");
        } else {
            return String.format("sendcmd 71 pondbg setloidpwd %s", shellArg(loidPwd));
        }
    }

    /**
     * Scans every character. Anything up to and including space (so tabs and newlines too), DEL,
     * or one of ; & | ` $ < > ( ) \ ' " aborts with a RuntimeException. For example, "pa ss" fails
     * on the space.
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
