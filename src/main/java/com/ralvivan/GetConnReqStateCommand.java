/*
 * Queries the TR-069 client's connection request state and maps the reply text to an
 * ItmsStatus.ConnReqState value; execute queues the request with this handler attached, and
 * buildCommand gives the fixed query.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.ItmsStatus;

import java.text.ParseException;

class GetConnReqStateCommand implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker commandInvoker) {// 获取ACS连接请求状态
        if (commandInvoker != null) {
            Command cmd = new PromptCommandRequest();
            cmd.portIndex = CommandId.EG_GET_TR069_STATUS_CONNREQSTATE.ordinal();
            cmd.deviceName = CommandId.EG_GET_TR069_STATUS_CONNREQSTATE.toString();
            cmd.lastErrorCode = 196608;
            cmd.onuInfo = this;
            commandInvoker.addRequest(cmd);
        }
    }

    @Override
    public String buildCommand(Object... args) {
        return "mdm getpv InternetGatewayDevice.X_BROADCOM_COM_AppCfg.Tr69cCfg.ConnReqState";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        if (TextUtils.isEmpty(response)) throw new ParseException("命令没有返回", 0);
        String[] lines = response.split("\r\n");
        // This default is kept when no line holds a known marker, so a non-empty reply without one
        // yields NO_REMOTE_REQ rather than an error.
        ItmsStatus.ConnReqState result = ItmsStatus.ConnReqState.NO_REMOTE_REQ;
        for (String line : lines) {
            line = line.trim();
            if (!TextUtils.isEmpty(line)) {
                // Lines are scanned in order and the first line with any marker decides; within a
                // line, Success is tested before Fail and then Session_INT.
                if (line.contains("ConnReq_Success")) return (V) ItmsStatus.ConnReqState.CONN_REQ_SUCCESS;
                else if (line.contains("ConnReq_Fail")) return (V) ItmsStatus.ConnReqState.CONN_REQ_FAIL;
                else if (line.contains("Session_INT")) return (V) ItmsStatus.ConnReqState.SESSION_INT;
            }
        }
        return (V) result;
    }
}
