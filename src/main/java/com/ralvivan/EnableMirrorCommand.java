/*
 * Queues the EG_SET_OPTICAL_MAPPING_TO_LAN request, whose command text is "mirror enable", and
 * reports success whatever the device answers.
 */
package com.ralvivan;

import java.text.ParseException;

/**
 * 启用光模块内外链路的橋接功能
 */
class EnableMirrorCommand implements OnuCommandHandler {

    @Override
    public void execute(final CommandInvoker onuController) {
        // Nothing is queued when the invoker is null.
        if (onuController != null) {
            Command command = new PromptCommandRequest();
            command.portIndex = CommandId.EG_SET_OPTICAL_MAPPING_TO_LAN.ordinal();
            command.deviceName = CommandId.EG_SET_OPTICAL_MAPPING_TO_LAN.toString();
            command.lastErrorCode = 196608;
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;
            onuController.addRequest(command);
        }
    }

    @Override
    public <V> V parseResponse(String instructions) throws ParseException {
        // 不解析返回内容，总是视为成功
        return CommandUtils.parseSuccess("SUCCESS");
    }

    @Override
    public String buildCommand(Object... params) {
        // Unlike the other commands here, this text ends with its own \r\n.
        return "mirror enable\r\n";
    }
}
