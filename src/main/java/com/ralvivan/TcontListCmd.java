/*
 * Collects TCONT IDs from the output of "ponmgr gpon get tcont" into one string. execute queues a
 * request tagged EG_GET_TCONTS with this handler. parseResponse logs the raw reply first. For each
 * CRLF line containing "TCONT ID:", it cuts the text from that label up to the first comma and
 * joins the extracted values with ", ".
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.util.SenterLog;

import java.text.ParseException;

final class TcontListCmd implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker commandInvoker) {
        if (commandInvoker != null) {
            Command l_request = new RestoreDefaultCommand2();
            l_request.portIndex = CommandId2.EG_GET_TCONTS.ordinal();
            l_request.deviceName = CommandId2.EG_GET_TCONTS.toString();
            l_request.lastErrorCode = 196608;
            l_request.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            l_request.onuInfo = this;
            commandInvoker.addRequest(l_request);
        }
    }

    @Override
    public <V> V parseResponse(String responseString) throws ParseException {


        // The raw reply is logged before the empty check, so a null or empty reply is still logged
        // before the exception.
        SenterLog.logError2("CmdEGGetTCONTS", responseString);

        if (TextUtils.isEmpty(responseString)) {
            throw new ParseException("命令没有返回", 0);
        } else {
            String[] l_linesAtStrings = responseString.split("\r\n");
            int l_linesNum = l_linesAtStrings.length;
            // The result starts empty, so a reply with no "TCONT ID:" line returns "" instead of
            // throwing.
            String l_tcontsString = "";

            // 提取TCONT ID信息，多个ID以逗号分隔
            for (int i = 0; i < l_linesNum; i++) {
                if (!TextUtils.isEmpty(l_linesAtStrings[i])) {
                    String an_lineAtString = l_linesAtStrings[i];
                    if (an_lineAtString.contains("TCONT ID:")) {
                        int l_idBegin = an_lineAtString.indexOf("TCONT ID:");
                        int l_idEnd = an_lineAtString.indexOf(",");
                        an_lineAtString = an_lineAtString.substring(l_idBegin, l_idEnd);
                        // The first value is stored alone and each later one gets a ", " prefix;
                        // for example values 1 and 2 give "1, 2".
                        if (l_tcontsString.length() == 0) {
                            l_tcontsString = CommandResultParser.extractValue(an_lineAtString);
                        } else {
                            l_tcontsString += ", " + CommandResultParser.extractValue(an_lineAtString);
                        }
                    }
                }
            }
            return (V) l_tcontsString;

        }
    }

    @Override
    public String buildCommand(Object... i_objects) {
        return "ponmgr gpon get tcont";
    }
}
