/*
 * Writes the GPON SN password with setmac 1 2178, quoting the trimmed password for the shell, and
 * checks the reply with AcsRegStatusParser.parseSuccess. execute hands the invoker a
 * PonShellCommand for G_SET_SN_PWD with the shared command timeout.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

/**
 * 设置GPON SN密码
 */
class SetSnPwdCommand implements OnuCommandHandler {

    //<editor-fold desc="API">

    /**
     * 命令字：setmac 1 2178 &lt;pwd&gt;
     */
    @Override
    public String buildCommand(Object... args) {

        final String acs_regstatus_password = (String) TextParser.checkArgs(1, args)[0];

        if (TextUtils.isEmpty(acs_regstatus_password)) {
            throw new RuntimeException("参数为空sn pwd");
        }

        String cmd = "setmac 1 2178";
        String pwd = acs_regstatus_password.trim();
        if (pwd.length() > 1) {
            // Single quotes keep spaces and shell characters inside one argument, and each
            // embedded quote becomes '\'' (close, escaped quote, reopen). For example, ab'c
            // becomes setmac 1 2178 'ab'\''c'.
            cmd = String.format("setmac 1 2178 '%s'", pwd.replace("'", "'\\''"));
        }

        return cmd;
    }


    @Override
    public <V> V parseResponse(String result) throws ParseException {
         return AcsRegStatusParser.parseSuccess(result);
    }


    //</editor-fold>

    @Override
    public void execute(CommandInvoker onuExecutor) {

        Command command = new PonShellCommand();
        command.portIndex = OnuCommand.G_SET_SN_PWD.ordinal();
        command.deviceName = OnuCommand.G_SET_SN_PWD.toString();
        command.lastErrorCode = 65536;
        command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
        command.onuInfo = this;

        onuExecutor.addRequest(command);
    }
}
