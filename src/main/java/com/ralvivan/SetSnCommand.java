/*
 * Writes the GPON SN as setmac 1 2177 followed by the first argument, and judges the reply with
 * AcsRegStatusParser.parseSuccess. execute hands the invoker a PonShellCommand for G_SET_SN with
 * the shared command timeout.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

/**
 * 设置GPON SN
 */
class SetSnCommand implements OnuCommandHandler {
    //<editor-fold desc="private static">
    private static final String TAG = "iy";
    //</editor-fold>

    //<editor-fold desc="API">

    /**
     * 命令字：setmac 1 2177 &lt;sn&gt;
     */
    @Override
    public String buildCommand(Object... args) {

        // The value is cast to String and, unlike in the password setter, is placed in the command
        // without trimming or quoting; null or empty fails with RuntimeException.
        final String acs_regstatus_password = (String) TextParser.checkArgs(1, args)[0];

        if (TextUtils.isEmpty(acs_regstatus_password)) {
            throw new RuntimeException("没有找到设置的gpon sn参数值");
        }

        return String.format("setmac 1 2177 %s", acs_regstatus_password);
    }


    @Override
    public <V> V parseResponse(String result) throws ParseException {
        return AcsRegStatusParser.parseSuccess(result);
    }


    //</editor-fold>

    @Override
    public void execute(CommandInvoker onuExecutor) {
        Command command = new PonShellCommand();
        command.portIndex = OnuCommand.G_SET_SN.ordinal();
        command.deviceName = OnuCommand.G_SET_SN.toString();
        command.lastErrorCode = 65536;
        command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
        command.onuInfo = this;

        onuExecutor.addRequest(command);
    }
}
