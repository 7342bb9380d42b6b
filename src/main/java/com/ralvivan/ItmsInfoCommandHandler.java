/*
 * Sends the same getdevinfo shell command as the device-info handler but copies a different set of
 * fields into an ItmsAuthInfo. Those fields are the model name, manufacturer OUI, software version
 * and hardware version, each taken from the CRLF-separated reply.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.ItmsAuthInfo;

import java.text.ParseException;

class ItmsInfoCommandHandler implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker e) {
        Command odCmd = new PonShellCommand();
        odCmd.portIndex = OnuCommand.EG_GET_ITMS_INFO.ordinal();
        odCmd.deviceName = OnuCommand.EG_GET_ITMS_INFO.toString();
        odCmd.lastErrorCode = 196608;
        // Like the device-info handler, it sets no timeoutMs, so the Command's starting value
        // stays.
        odCmd.onuInfo = this;
        e.addRequest(odCmd);
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        ItmsAuthInfo itmsInfo = new ItmsAuthInfo();
        // A null or empty reply throws ParseException at offset 0 instead of returning an empty
        // ItmsAuthInfo.
        if (TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        } else {
            String[] allLines = response.split("\r\n");
            int lineCount = allLines.length;

            // Each value is taken with TextParser.splitValue on ':'. A repeated key overwrites the
            // earlier value, and absent keys leave their fields unset.
            for (int i = 0; i < lineCount; ++i) {
                String line = allLines[i];
                if (line.contains("ModelName")) {
                    itmsInfo.modelName = TextParser.splitValue(line, ":");
                } else if (line.contains("ManufacturerOUI")) {
                    itmsInfo.manufacturerOUI = TextParser.splitValue(line, ":");
                } else if (line.contains("SoftwareVersion")) {
                    itmsInfo.softwareVersion = TextParser.splitValue(line, ":");
                } else if (line.contains("HardwareVersion")) {
                    itmsInfo.hardwareVersion = TextParser.splitValue(line, ":");
                }
            }

            return (V) itmsInfo;
        }
    }

    @Override
    public String buildCommand(Object... argus) {
        return "sendcmd 71 pondbg getdevinfo";
    }
}
