/*
 * Writes the GPON SN prefix as setmac 1 2176 plus the first argument, and judges the reply with
 * AcsRegStatusParser.parseSuccess. execute hands the invoker a PonShellCommand for G_SET_SN_PREFIX
 * with the shared command timeout.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

/**
 * 设置GPON SN前缀
 */
class SetSnPrefixCommand implements OnuCommandHandler {
    //<editor-fold desc="API">

    /**
     * 获取到的命令字：setmac 1 2176 &lt;prefix&gt;
     */
    @Override
    public String buildCommand(Object... args) {
        // A null or empty prefix fails with RuntimeException; any other string, even one made only
        // of spaces, is appended unchanged.
        final String gpon_onu_sn_prefix = (String) TextParser.checkArgs(1, args)[0];
        if (TextUtils.isEmpty(gpon_onu_sn_prefix)) {
            throw new RuntimeException("参数为空sn prefix");
        }

        return String.format("setmac 1 2176 %s", gpon_onu_sn_prefix);
    }


    @Override
    public <V> V parseResponse(String result) throws ParseException {
        return AcsRegStatusParser.parseSuccess(result);
    }


    //</editor-fold>

    @Override
    public void execute(CommandInvoker onuExecutor) {

        Command command = new PonShellCommand();
        command.portIndex = OnuCommand.G_SET_SN_PREFIX.ordinal();
        command.deviceName = OnuCommand.G_SET_SN_PREFIX.toString();
        command.lastErrorCode = 65536;
        command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
        command.onuInfo = this;

        onuExecutor.addRequest(command);
    }
}
