/*
 * Sends "tcapi get DeviceInfo_devParaDynamic ManufacturerOUI" under EG_GET_CPE_MANUFACTUREROUI and
 * returns the first reply line that passes a pattern check as the result string.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

/**
 * 获取厂商OUI
 */
class ManufacturerOuiCommand3 implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker h) {
        if (null != h) {
            final Command cmd = new DefaultResultCommand();
            cmd.portIndex = OnuCommandId.EG_GET_CPE_MANUFACTUREROUI.ordinal();
            cmd.deviceName = OnuCommandId.EG_GET_CPE_MANUFACTUREROUI.toString();
            cmd.lastErrorCode = 196608;
            cmd.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            cmd.onuInfo = this;
            h.addRequest(cmd);
        }
    }

    @Override
    public String buildCommand(Object... args) {
        StringBuilder cmdText = new StringBuilder();
        cmdText.append("tcapi get DeviceInfo_devParaDynamic ManufacturerOUI");
        return cmdText.toString();
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        if (!TextUtils.isEmpty(response)) {
            String[] split = response.split("\r\n");
            for (String item : split) {
                // The anchored pattern ^[A-Z0-9]+$ accepts only a line made entirely of uppercase
                // letters and digits. Lines with spaces, lowercase letters or punctuation are
                // skipped, while a line such as "ABC123" is returned.
                item = TextParser.extractByPattern(item, "^[A-Z0-9]+$");
                if (!TextUtils.isEmpty(item)) {
                    return (V) item;
                }
            }
        }
        // This is reached both for an empty reply and when no line matches, so either case raises
        // a ParseException.
        throw new ParseException("命令没有返回", 0);
    }
}
