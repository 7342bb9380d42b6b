/*
 * Writes the MAC address with a setmac 1 32769 command built from the first argument, and leaves
 * reply checking to AcsRegStatusParser.parseSuccess. execute hands the invoker a PonShellCommand
 * for E_SET_MAC with the shared command timeout.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

/**
 * 设置MAC地址
 */
class SetMacCommand implements OnuCommandHandler {

    //<editor-fold desc="API">

    /**
     * 命令字：setmac 1 32769 &lt;mac&gt;
     */
    @Override
    public String buildCommand(Object... args) {
        // A non-String first argument fails with ClassCastException, and a null or empty one with
        // RuntimeException. Any other value is inserted verbatim, without quoting.
        final String macaddr = (String) TextParser.checkArgs(1, args)[0];

        if (TextUtils.isEmpty(macaddr)) {
            throw new RuntimeException("参数为空或没有mac地址");
        }

        return String.format("setmac 1 32769 %s", macaddr);
    }


    @Override
    public <V> V parseResponse(String result) throws ParseException {
        return AcsRegStatusParser.parseSuccess(result);
    }


    //</editor-fold>

    @Override
    public void execute(CommandInvoker onuExecutor) {

        Command request = new PonShellCommand();
        request.portIndex = OnuCommand.E_SET_MAC.ordinal();
        request.deviceName = OnuCommand.E_SET_MAC.toString();
        request.lastErrorCode = 131072;
        request.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
        request.onuInfo = this;

        onuExecutor.addRequest(request);
    }
}
