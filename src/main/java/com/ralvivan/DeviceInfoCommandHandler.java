/*
 * Queues the getdevinfo shell command and turns its reply into a DeviceInfo. The reply is split
 * into CRLF lines, and each line is checked against three keys. The model name sets the PON type,
 * the software version extension is copied as is, and the last dotted segment of the software
 * version selects the operator.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.OnuConst;
import com.ralvivan.support.openapi.onu.bean.AreaCodeInfo;
import com.ralvivan.support.openapi.onu.bean.DeviceInfo;

import java.text.ParseException;

class DeviceInfoCommandHandler implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker invoker) {
        Command command = new PonShellCommand();
        command.portIndex = OnuCommand.EG_GET_DEVICE_INFO.ordinal();
        command.deviceName = OnuCommand.EG_GET_DEVICE_INFO.toString();
        command.lastErrorCode = 196608;
        // No timeoutMs is set, unlike the ACS and delete handlers, so the Command keeps whatever
        // timeout it starts with.
        command.onuInfo = this;
        invoker.addRequest(command);
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        DeviceInfo info = new DeviceInfo();
        // A null or empty reply becomes a ParseException at offset 0 rather than a DeviceInfo with
        // empty fields.
        if (TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        } else {
            // Only CRLF splits lines, so a reply that uses bare LF stays one line. Keys missing
            // from the reply leave their fields at defaults.
            String[] allLines = response.split("\r\n");
            int lineCount = allLines.length;

            for (int i = 0; i < lineCount; ++i) {
                String line = allLines[i];
                if (line.contains("ModelName")) {
                    String type = TextParser.splitValue(line, ":");
                    // Any model name containing X460 counts as EPON, and every other model counts
                    // as GPON.
                    if (type.contains("X460")) {
                        info.ponType = OnuConst.PonType.EPON;
                    } else {
                        info.ponType = OnuConst.PonType.GPON;
                    }
                } else if (line.contains("SoftwareVerExtent")) {
                    info.extendVersion = TextParser.splitValue(line, ":");
                } else if (line.contains("SoftwareVersion")) {
                    String srtVersion = TextParser.splitValue(line, ":");
                    // Only the text from the last dot onward is tested. V1.2.60 gives .60 and maps
                    // to CMCC, while a version with no dot leaves operator unset.
                    int lastDot = srtVersion.lastIndexOf(".");
                    if (lastDot > -1) {
                        srtVersion = srtVersion.substring(lastDot);
                        // The tests use contains and run in order, so .105 also matches .10 and
                        // gives CTCC.
                        if (srtVersion.contains(".10")) {
                            info.operator = AreaCodeInfo.Operator.CTCC.name();
                        } else if (srtVersion.contains(".40")) {
                            info.operator = AreaCodeInfo.Operator.CUCC.name();
                        } else if (srtVersion.contains(".60")) {
                            info.operator = AreaCodeInfo.Operator.CMCC.name();
                        } else if (srtVersion.contains(".20")) {
                            info.operator = "SFU";
                        } else {
                            info.operator = "UNKNOWN";
                        }
                    }
                }
            }
            return (V) info;
        }
    }

    @Override
    public String buildCommand(Object... argus) {
        return "sendcmd 71 pondbg getdevinfo";
    }
}
