/*
 * Reads the TR-069 inform state by querying one MDM parameter path with mdm getpv and maps the
 * reply to an ItmsStatus.InformState. The reply is split on CRLF and each line is trimmed. The
 * first line holding a known keyword sets the state and ends the scan.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.ItmsStatus;

class Tr069InformStateCommand implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker == null) return;
        Command command = new CommandTemplate();
        command.portIndex = OnuCommand2.EG_GET_TR069_STATUS_INFORM.ordinal();
        command.deviceName = OnuCommand2.EG_GET_TR069_STATUS_INFORM.toString();
        command.lastErrorCode = 196608;
        command.onuInfo = this;
        // timeoutMs is left at the value CommandTemplate gives it.
        invoker.addRequest(command);
    }

    @Override
    public <V> V parseResponse(String output) throws java.text.ParseException {
        if (TextUtils.isEmpty(output)) {
            throw new java.text.ParseException("命令没有返回", 0);
        }
        String[] params = output.split("\r\n");
        // This is the result whenever no line holds any of the known keywords.
        ItmsStatus.InformState result = ItmsStatus.InformState.NO_REPORT_GATEWAY_IS_BOOTING;

        for (String param : params) {
            // Trimming removes surrounding spaces and control characters, so lines holding only
            // those are skipped by the isEmpty test.
            String item = param.trim();
            if (!TextUtils.isEmpty(item)) {
                // Keywords are checked in this fixed order for each line. A line holding both
                // Invalid_WANConn and Inform_Success therefore gives NO_REPORT_NO_REMOTE_WAN_CONN.
                // A line holding no keyword is passed over and the next line is tried.
                if (item.contains("Invalid_WANConn")) {
                    result = ItmsStatus.InformState.NO_REPORT_NO_REMOTE_WAN_CONN;
                    break;
                } else if (item.contains("WANConn_Down")) {
                    result = ItmsStatus.InformState.NO_REPORT_REMOTE_WAN_IS_INVALID;
                    break;
                } else if (item.contains("Invalid_Config")) {
                    result = ItmsStatus.InformState.NO_REPORT_INVALID_ACS_CONFIG;
                    break;
                } else if (item.contains("Resolve_Fail")) {
                    result = ItmsStatus.InformState.NO_REPORT_ACS_RESOLVE_FAIL;
                    break;
                } else if (item.contains("DNS_NULL")) {
                    result = ItmsStatus.InformState.NO_REPORT_WAN_DNS_IS_NULL;
                    break;
                } else if (item.contains("Auth_Fail")) {
                    result = ItmsStatus.InformState.REPORTED_AUTH_FAIL;
                    break;
                } else if (item.contains("No_Response")) {
                    result = ItmsStatus.InformState.REPORTED_NO_RESPONSE;
                    break;
                } else if (item.contains("Session_INT")) {
                    result = ItmsStatus.InformState.SESSION_INTERRUPT;
                    break;
                } else if (item.contains("Inform_Success")) {
                    result = ItmsStatus.InformState.REPORTED_SUCCESS;
                    break;
                }

            }
        }

        // Unchecked cast: the caller's V must accept an ItmsStatus.InformState.
        return (V) result;
    }

    @Override
    public String buildCommand(Object... args) {
        StringBuilder cmdBuilder = new StringBuilder();
        cmdBuilder.append("mdm getpv ").append("InternetGatewayDevice.X_BROADCOM_COM_AppCfg.Tr69cCfg.InformState");

        return cmdBuilder.toString();
    }

}
