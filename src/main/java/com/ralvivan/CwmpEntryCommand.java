/*
 * Sends the fixed command "tcapi show Cwmp_Entry" and turns the reply into an ItmsStatus holding
 * an inform state and a connection-request state, with the issue-result slot left null. execute
 * builds a DefaultResultCommand tagged with EG_GET_ENTRY_CWMP, stores this handler on it and hands
 * it to the invoker. buildCommand supplies the text to send, and parseResponse decodes the reply
 * line by line.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.ItmsStatus;

import java.text.ParseException;

class CwmpEntryCommand implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker h) {
        // A null invoker makes the call do nothing, and no request is built.
        if (h != null) {
            final Command cmd = new DefaultResultCommand();
            // portIndex carries the ordinal of the command id, so reordering the OnuCommandId
            // constants changes the value sent with the request.
            cmd.portIndex = OnuCommandId.EG_GET_ENTRY_CWMP.ordinal();
            cmd.deviceName = OnuCommandId.EG_GET_ENTRY_CWMP.toString();
            cmd.lastErrorCode = 196608;
            cmd.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            cmd.onuInfo = this;
            h.addRequest(cmd);
        }
    }

    @Override
    public String buildCommand(Object... args) {
        StringBuilder cmdText = new StringBuilder();
        cmdText.append("tcapi show Cwmp_Entry");
        return cmdText.toString();
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        // Both states start from these defaults and keep them when the reply has no matching line.
        ItmsStatus.InformState informState = ItmsStatus.InformState.NO_REPORT_ACS_RESOLVE_FAIL;
        ItmsStatus.ConnReqState connReqState = ItmsStatus.ConnReqState.NO_REMOTE_REQ;
        if (TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }
        String[] split = response.split("\r\n");
        for (String item : split) {
            item = item.trim();
            if (TextUtils.isEmpty(item)) {
                continue;
            }

            if (item.contains("AcsConnStatus")) {
                String valueAcsConnStatus = TextParser.extractValue(item);
                // A missing value becomes 999, which falls through to NO_REMOTE_REQ below. A value
                // of 1 gives SESSION_INT and 2 gives CONN_REQ_SUCCESS.
                int acsConnStatus = TextUtils.isEmpty(valueAcsConnStatus) ? 999 : Integer.parseInt(valueAcsConnStatus);

                connReqState = 1 == acsConnStatus ? ItmsStatus.ConnReqState.SESSION_INT : (2 == acsConnStatus ? ItmsStatus.ConnReqState.CONN_REQ_SUCCESS : ItmsStatus.ConnReqState.NO_REMOTE_REQ);

                // If the same line also names a state word, the loop stops here, so later
                // Inform_Status lines are not read. CONN_REQ_FAIL overrides the numeric result,
                // while the other two words keep it.
                if (item.contains("CONN_REQ_SUCCESS")) {
                    break;
                } else if (item.contains("CONN_REQ_FAIL")) {
                    connReqState = ItmsStatus.ConnReqState.CONN_REQ_FAIL;
                    break;
                } else if (item.contains("SESSION_INT")) {
                    break;
                }
            } else if (item.contains("Inform_Status")) {
                String valueInform_Status = TextParser.extractValue(item);
                // A missing value becomes 999 and maps to UNKNOWN_ERROR through the default
                // branch. A later Inform_Status line overwrites an earlier one. For example, a
                // value of 8 gives REPORTED_SUCCESS.
                int informStatus = TextUtils.isEmpty(valueInform_Status) ? 999 : Integer.parseInt(valueInform_Status);

                switch (informStatus) {
                    case 0:
                        informState = ItmsStatus.InformState.NO_REPORT_GATEWAY_IS_BOOTING;
                        break;
                    case 1:
                        informState = ItmsStatus.InformState.NO_REPORT_NO_REMOTE_WAN_CONN;
                        break;
                    case 2:
                        informState = ItmsStatus.InformState.NO_REPORT_REMOTE_WAN_IS_INVALID;
                        break;
                    case 3:
                        informState = ItmsStatus.InformState.NO_REPORT_WAN_DNS_IS_NULL;
                        break;
                    case 4:
                        informState = ItmsStatus.InformState.NO_REPORT_INVALID_ACS_CONFIG;
                        break;
                    case 5:
                        informState = ItmsStatus.InformState.NO_REPORT_ACS_RESOLVE_FAIL;
                        break;
                    case 6:
                        informState = ItmsStatus.InformState.REPORTED_NO_RESPONSE;
                        break;
                    case 7:
                        informState = ItmsStatus.InformState.SESSION_INTERRUPT;
                        break;
                    case 8:
                        informState = ItmsStatus.InformState.REPORTED_SUCCESS;
                        break;
                    default:
                        informState = ItmsStatus.InformState.UNKNOWN_ERROR;
                        break;
                }
            }
        }
        // The unchecked cast means the caller must expect an ItmsStatus, or the cast fails where
        // the result is assigned.
        return (V) new ItmsStatus(informState, null, connReqState);
    }
}
