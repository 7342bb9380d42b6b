/*
 * Reads the GPON SN password with setmac 2 2178 and decodes the hex between "get tag:" and "tag
 * end". execute hands the invoker a PonShellCommand for G_GET_SN_PWD that carries this handler.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

/**
 * 获取GPON SN密码
 */
class GetSnPwdCommand implements OnuCommandHandler {
    //<editor-fold desc="API">

    /**
     * 获取到的命令字：setmac 2 2178
     */
    @Override
    public String buildCommand(Object... args) {
        return "setmac 2 2178";
    }


    /**
     * Removes CRLFs, takes the text from just past the first "get tag:" (8 characters) up to the
     * first "tag end", and decodes it with AcsRegStatusParser.hexToString without trimming. An
     * empty reply or a missing marker throws ParseException.
     */
    @Override
    public <V> V parseResponse(String result) throws ParseException {
        if (!TextUtils.isEmpty(result)) {
            result = result.replace("\r\n", "");
            int pos1 = result.indexOf("get tag:");
            int pos2 = result.indexOf("tag end");

            if (pos1 > -1 && pos2 > -1) {
                result = result.substring(pos1 + 8, pos2);
                result = AcsRegStatusParser.hexToString(result);
                return (V) result;
            }

        }

        throw new ParseException("命令没有返回", 0);
    }


    //</editor-fold>

    @Override
    public void execute(CommandInvoker onuExecutor) {

        Command request = new PonShellCommand();
        request.portIndex = OnuCommand.G_GET_SN_PWD.ordinal();
        request.deviceName = OnuCommand.G_GET_SN_PWD.toString();
        request.lastErrorCode = 65536;
        request.onuInfo = this;

        onuExecutor.addRequest(request);
    }
}
