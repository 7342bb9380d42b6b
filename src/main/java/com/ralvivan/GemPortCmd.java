/*
 * Lists the GEM port numbers from "ponmgr gpon get gemport" as one comma-separated string. execute
 * queues the request under EG_GET_GEMPORT. parseResponse logs the raw reply, then joins the first
 * number of each GEM Port entry.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.util.SenterLog;

import java.text.ParseException;

final class GemPortCmd implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker != null) {
            RestoreDefaultCommand2 command = new RestoreDefaultCommand2();
            command.portIndex = CommandId2.EG_GET_GEMPORT.ordinal();
            command.deviceName = CommandId2.EG_GET_GEMPORT.toString();
            command.lastErrorCode = 196608;
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;
            invoker.addRequest(command);
        }
    }

    @Override
    public String buildCommand(Object... args) {
        return "ponmgr gpon get gemport";
    }

    @Override
    public <V> V parseResponse(final String orignalString) throws ParseException {
        // The reply is logged before the empty check, so null and empty replies are logged too.
        SenterLog.logError2("CmdEGGetGEMPORT", orignalString);
        if (!TextUtils.isEmpty(orignalString)) {
            String result = "";
            for (String line : orignalString.split("\r\n")) {
                if (TextUtils.isEmpty(line)) continue;

                // collects the port numbers as a comma separated list
                if (line.contains("GEM Port:")) {
                    // indexOf(",") finds the first comma of the whole line, and that comma must
                    // come after the label; without one, substring throws
                    // StringIndexOutOfBoundsException.
                    String portPart = line.substring(line.indexOf("GEM Port:"),line.indexOf(","));
                    if (result.length() == 0) {
                        result = CommandResultParser.extractFirstNumber(portPart);
                    } else {
                        // For example, lines with "GEM Port: 1024" and "GEM Port: 1025" give
                        // "1024, 1025"; no matching line gives "".
                        result = result + ", " + CommandResultParser.extractFirstNumber(portPart);
                    }
                }
            }
            return (V) result;
        } else {
            throw new ParseException("命令没有返回", 0);
        }
    }

}
