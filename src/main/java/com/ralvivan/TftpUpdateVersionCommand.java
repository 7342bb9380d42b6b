/*
 * Updates the ONU image over TFTP. execute queues the EG_TFTP_UPDATE_VERSION request with a fixed
 * 170000 ms timeout instead of OnuDefaults.COMMAND_TIMEOUT. buildCommand turns a PON type, image
 * path and host into a tftp command, and parseResponse classifies the reply by its text.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.OnuConst;

import java.text.ParseException;

/**
 * 用于通过TFTP更新ONU的版本。
 */

class TftpUpdateVersionCommand implements OnuCommandHandler {

    @Override
    public void execute(final CommandInvoker onuController) {
        if (onuController != null) {
            Command command = new PromptCommandRequest();
            command.portIndex = CommandId.EG_TFTP_UPDATE_VERSION.ordinal();
            command.deviceName = CommandId.EG_TFTP_UPDATE_VERSION.toString();
            command.lastErrorCode = 196608;
            command.timeoutMs = 170000;
            command.onuInfo = this;
            onuController.addRequest(command);
        }
    }

    @Override
    public String buildCommand(Object... params) {
        // Three arguments are expected in this order: PonType, image path, host.
        Object[] args = TextParser.checkArgs(3, params);
        OnuConst.PonType type = (OnuConst.PonType) args[0];
        String imagePath = (String) args[1];
        String host = (String) args[2];

        String cmd;
        // GPON selects -t ig and EPON selects -t ie. Any other type throws, and a null type throws
        // NullPointerException.
        switch (type) {
            case GPON:
                cmd = String.format("tftp -g -t ig -f %s %s", imagePath, host);
                break;
            case EPON:
                cmd = String.format("tftp -g -t ie -f %s %s", imagePath, host);
                break;
            default:
                throw new RuntimeException();
        }
        return cmd;
    }

    @Override
    public <V> V parseResponse(String instructions) throws ParseException {
        // Empty output, or output containing the lowercase text time anywhere (for example
        // timeout), is reported as FAIL. Everything else is reported as SUCCESS.
        if (TextUtils.isEmpty(instructions) || instructions.contains("time")) {
            return CommandUtils.parseSuccess("FAIL");
        } else {
            return CommandUtils.parseSuccess("SUCCESS");
        }
    }
}
