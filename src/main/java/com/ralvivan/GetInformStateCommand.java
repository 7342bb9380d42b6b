/*
 * Queries the TR-069 inform (report) state and maps the reply text to an ItmsStatus.InformState;
 * execute queues the request with this handler attached, buildCommand gives the fixed query, and
 * an empty reply raises ParseException.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.ItmsStatus;

import java.text.ParseException;

class GetInformStateCommand implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker commandInvoker) {// 获取ACS上报状态
        if (commandInvoker != null) {
            Command cmd = new PromptCommandRequest();
            cmd.portIndex = CommandId.EG_GET_TR069_STATUS_INFORM.ordinal();
            cmd.deviceName = CommandId.EG_GET_TR069_STATUS_INFORM.toString();
            cmd.lastErrorCode = 196608;
            cmd.onuInfo = this;
            commandInvoker.addRequest(cmd);
        }
    }

    @Override
    public String buildCommand(Object... args) {
        return "mdm getpv InternetGatewayDevice.X_BROADCOM_COM_AppCfg.Tr69cCfg.InformState";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        if (TextUtils.isEmpty(response)) throw new ParseException("命令没有返回", 0);
        String[] lines = response.split("\r\n");
        // This default is kept when no line contains any known marker, so a reply with none of
        // them reports NO_REPORT_GATEWAY_IS_BOOTING.
        ItmsStatus.InformState result = ItmsStatus.InformState.NO_REPORT_GATEWAY_IS_BOOTING;
        for (String line : lines) {
            line = line.trim();
            if (!TextUtils.isEmpty(line)) {
                // The first trimmed line containing any of the nine markers returns at once; if
                // one line held two markers, the earlier test in this chain wins, e.g. a line with
                // both Auth_Fail and Session_INT gives REPORTED_AUTH_FAIL.
                if (line.contains("Invalid_WANConn")) return (V) ItmsStatus.InformState.NO_REPORT_NO_REMOTE_WAN_CONN;
                else if (line.contains("WANConn_Down")) return (V) ItmsStatus.InformState.NO_REPORT_REMOTE_WAN_IS_INVALID;
                else if (line.contains("Invalid_Config")) return (V) ItmsStatus.InformState.NO_REPORT_INVALID_ACS_CONFIG;
                else if (line.contains("Resolve_Fail")) return (V) ItmsStatus.InformState.NO_REPORT_ACS_RESOLVE_FAIL;
                else if (line.contains("DNS_NULL")) return (V) ItmsStatus.InformState.NO_REPORT_WAN_DNS_IS_NULL;
                else if (line.contains("Auth_Fail")) return (V) ItmsStatus.InformState.REPORTED_AUTH_FAIL;
                else if (line.contains("No_Response")) return (V) ItmsStatus.InformState.REPORTED_NO_RESPONSE;
                else if (line.contains("Session_INT")) return (V) ItmsStatus.InformState.SESSION_INTERRUPT;
                else if (line.contains("Inform_Success")) return (V) ItmsStatus.InformState.REPORTED_SUCCESS;
            }
        }
        return (V) result;
    }
}
