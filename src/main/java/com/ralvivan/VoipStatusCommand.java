/*
 * Reads the status of the InfoVoIP_Entry0 VoIP entry and maps the reply text to a
 * VoIPCommon.VoipStatus. execute queues one EG_GET_VOIP_STATUS request with the default timeout.
 * buildCommand returns fixed text, and parseResponse searches the whole reply for status words.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.VoIPCommon;

import java.text.ParseException;

class VoipStatusCommand implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker != null) {
            Command command = new DefaultResultCommand();
            command.portIndex = OnuCommandId.EG_GET_VOIP_STATUS.ordinal();
            command.deviceName = OnuCommandId.EG_GET_VOIP_STATUS.toString();
            command.lastErrorCode = 196608;
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;
            invoker.addRequest(command);
        }

    }

    @Override
    public String buildCommand(Object... params) {
        return "tcapi get InfoVoIP_Entry0 Status";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        V result;
        // initializing is also the result when the reply names none of the listed states.
        VoIPCommon.VoipStatus status = VoIPCommon.VoipStatus.initializing;
        if (TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }

        // Matching is by case-sensitive substring in this order, so the first word found wins. For
        // example, a reply holding both Up and Error is reported as up.
        if (response.contains("Up")) {
            status = VoIPCommon.VoipStatus.up;
        } else if (response.contains("Initializing")) {
            status = VoIPCommon.VoipStatus.initializing;
        } else if (response.contains("Registering")) {
            status = VoIPCommon.VoipStatus.registering;
        } else if (response.contains("Unregistering")) {
            status = VoIPCommon.VoipStatus.unregistering;
        } else if (response.contains("Error")) {
            status = VoIPCommon.VoipStatus.error;
        } else if (response.contains("Disabled")) {
            status = VoIPCommon.VoipStatus.disabled;
        }
        result = (V) status;

        return result;
    }

}
