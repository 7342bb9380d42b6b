/*
 * Reads the GPON SN by sending a fixed setmac query and decoding the hex that the device prints
 * between "get tag:" and "tag end". execute hands the invoker a PonShellCommand for G_GET_SN that
 * carries this handler.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

/**
 * 获取GPON SN
 */
class GetSnCommand implements OnuCommandHandler {
    //<editor-fold desc="API">

    /**
     * 命令字：setmac 2 2177
     */
    @Override
    public String buildCommand(Object... args) {
        return "setmac 2 2177";
    }

    /**
     * 取 "get tag:" 与 "tag end" 之间的十六进制内容并解码
     */
    @Override
    public <V> V parseResponse(String result) throws ParseException {
        if (!TextUtils.isEmpty(result)) {
            result = result.replace("\r\n", "");
            int pos1 = result.indexOf("get tag:");
            int pos2 = result.indexOf("tag end");

            if (pos1 > -1 && pos2 > -1) {
                // The 8 is the length of "get tag:", so "get tag:<hex>tag end" yields <hex>,
                // untrimmed.
                result = result.substring(pos1 + 8, pos2);
                result = AcsRegStatusParser.hexToString(result);
                return (V) result;
            }

        }

        // Reached both for an empty reply and for a reply missing either marker.
        throw new ParseException("命令没有返回", 0);
    }


    //</editor-fold>

    @Override
    public void execute(CommandInvoker onuExecutor) {

        Command command = new PonShellCommand();
        command.portIndex = OnuCommand.G_GET_SN.ordinal();
        command.deviceName = OnuCommand.G_GET_SN.toString();
        command.lastErrorCode = 65536;
        command.onuInfo = this;

        onuExecutor.addRequest(command);
    }
}
