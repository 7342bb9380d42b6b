/*
 * Lists the TCONT IDs. execute queues an EG_GET_TCONTS request pointing at this handler,
 * buildCommand gives the ponmgr query, and parseResponse joins the ID from every TCONT line into
 * one comma-separated string.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.util.SenterLog;

import java.text.ParseException;

final class TcontCommand implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker onuEngine) {
        if (onuEngine != null) {
            Command request = new DefaultResultCommand();
            request.portIndex = OnuCommandId.EG_GET_TCONTS.ordinal();
            request.deviceName = OnuCommandId.EG_GET_TCONTS.toString();
            request.lastErrorCode = 196608;
            request.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            request.onuInfo = this;
            onuEngine.addRequest(request);
        }
    }

    @Override
    public <V> V parseResponse(String message) throws ParseException {
        // The raw reply is logged before the empty check, so failed replies are logged as well.
        SenterLog.logError2("CmdEGGetTCONTS", message);
        if (TextUtils.isEmpty(message)) {
            throw new ParseException("命令没有返回", 0);
        }
        final String[] lines = message.split("\r\n");
        String val = "";
        for (String line : lines) {
            if (TextUtils.isEmpty(line)) {
                continue;
            }
            if(line.contains("TCONT ID:")){
                // Only the text from the label up to the line's first comma is passed on, so later
                // fields on that line are not read as the ID.
                String temp = line.substring(line.indexOf("TCONT ID:"), line.indexOf(","));
                // IDs are joined with ", ", so IDs 1 and 2 give "1, 2". With no TCONT line the
                // result is the empty string.
                if (val.length() == 0) {
                    val = ResponseParser.extractValue(temp);
                } else {
                    val += ", " + ResponseParser.extractValue(temp);
                }
            }
        }
        return (V) val;
    }

    @Override
    public String buildCommand(Object... objects) {
        return "ponmgr gpon get tcont";
    }

}
