package com.ralvivan;

// TypeBBosa (OnuController, CommandId) counterpart of ManufacturerCommand.

import android.text.TextUtils;

import java.text.ParseException;
import java.util.HashMap;

/**
 * ONU制造商名字获取
 */
class ManufacturerQuery implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker executor) {
        if (executor != null) {
            Command command = new PromptCommandRequest();
            // portIndex stores the ordinal of the CommandId entry, so its value shifts if
            // entries are reordered.
            command.portIndex = CommandId.EG_GET_CPE_MANUFACTURER.ordinal();
            command.deviceName = CommandId.EG_GET_CPE_MANUFACTURER.toString();
            command.lastErrorCode = 196608;
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;
            executor.addRequest(command);
        }
    }

    /**
     * Only the first "Param value" line counts, and the text after "=" is returned as the
     * manufacturer. Empty input, or output without that line, throws ParseException.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <V> V parseResponse(String info) throws ParseException {
        new HashMap<>();
        if (!TextUtils.isEmpty(info)) {
            String[] infos = info.split("\r\n");
            for (String line : infos) {
                if (!TextUtils.isEmpty(line) && line.contains("Param value")) {
                    return (V) ResultParser.splitValue(line, "=");
                }
            }
        }
        throw new ParseException("命令没有返回", 0);
    }

    @Override
    public String buildCommand(Object... args) {
        return "mdm getpv InternetGatewayDevice.DeviceInfo.Manufacturer";
    }
}
