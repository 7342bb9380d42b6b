/*
 * Sets the base MAC address with an "addr" command. execute queues the EG_SET_BASE_MAC request
 * with this handler. buildCommand converts the single string argument with CommandUtils.macToKey,
 * and parseResponse leaves the reply to CommandUtils.parseSuccess.
 */
package com.ralvivan;

import java.text.ParseException;

/**
 * 用于设置基础MAC地址。
 */

class SetBaseMacCommand implements OnuCommandHandler {

    private static final String LOG_TAG = "og";

    @Override
    public void execute(final CommandInvoker onuController) {
        if (onuController != null) {
            Command command = new PromptCommandRequest();
            command.portIndex = CommandId.EG_SET_BASE_MAC.ordinal();
            command.deviceName = CommandId.EG_SET_BASE_MAC.toString();
            command.lastErrorCode = 196608;
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;
            onuController.addRequest(command);
        }
    }

    @Override
    public String buildCommand(Object... params) {
        String mac = (String) TextParser.checkArgs(1, params)[0];
        // Only the macToKey form of the caller's MAC text reaches the command.
        mac = CommandUtils.macToKey(mac);
        return String.format("addr %s", mac);
    }

    @Override
    public <V> V parseResponse(String instructions) throws ParseException {
        return CommandUtils.parseSuccess(instructions);
    }
}
