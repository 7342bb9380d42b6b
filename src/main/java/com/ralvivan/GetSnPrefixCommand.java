/*
 * Reads the GPON SN prefix with the setmac 2 2176 query, logging each parsing stage under tag "iw"
 * and trimming the extracted hex before decoding. execute hands the invoker a PonShellCommand for
 * G_GET_SN_PREFIX that carries this handler.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.util.SenterLog;

import java.text.ParseException;

/**
 * sn prefix: setmac 2 2176
 */
class GetSnPrefixCommand implements OnuCommandHandler {
    //<editor-fold desc="private static">
    private final static String TAG = "iw";
    //</editor-fold>

    //<editor-fold desc="API">
    @Override
    public String buildCommand(Object... args) {
        //setmac 2 2176
        return "setmac 2 2176";
    }

    /**
     * 取 "get tag:" 与 "tag end" 之间的十六进制内容并解码
     */
    @Override
    public <V> V parseResponse(String resultFromShell) throws ParseException {
        if (!TextUtils.isEmpty(resultFromShell)) {
            SenterLog.logDebug(TAG, resultFromShell);
            // CRLFs become spaces rather than being removed, so a line break inside the marked
            // section reaches hexToString as a space unless it sits at either end.
            resultFromShell = resultFromShell.replace("\r\n", " ");
            int pos1 = resultFromShell.indexOf("get tag:");
            int pos2 = resultFromShell.indexOf("tag end");

            if (pos1 > -1 && pos2 > -1) {
                SenterLog.logDebug(TAG, resultFromShell);
                // indexOf finds the first occurrence of each marker; if "tag end" comes before
                // "get tag:", substring throws StringIndexOutOfBoundsException rather than
                // ParseException.
                resultFromShell = resultFromShell.substring(pos1 + 8, pos2);
                SenterLog.logDebug(TAG, "pos1:" + pos1 + ",pos2:" + pos2);
                SenterLog.logDebug(TAG, resultFromShell);
                // Trimming drops the spaces left next to the markers: "get tag: <hex> tag end"
                // becomes "<hex>".
                resultFromShell = resultFromShell.trim();
                SenterLog.logDebug(TAG, "before decode:" + resultFromShell);
                resultFromShell = AcsRegStatusParser.hexToString(resultFromShell);
                SenterLog.logDebug(TAG, "SN Prefix:" + resultFromShell);
                return (V) resultFromShell;
            }

        }

        throw new ParseException("命令没有返回", 0);
    }

    //</editor-fold>

    @Override
    public void execute(CommandInvoker onuExecutor) {

        Command request = new PonShellCommand();
        request.portIndex = OnuCommand.G_GET_SN_PREFIX.ordinal();
        request.deviceName = OnuCommand.G_GET_SN_PREFIX.toString();
        request.lastErrorCode = 65536;
        request.onuInfo = this;

        onuExecutor.addRequest(request);
    }
}
