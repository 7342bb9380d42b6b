/*
 * Sends "ponmgr gpon get gemport" and collects the GEM port values listed in the reply into one
 * comma-separated string. execute hands a DefaultResultCommand tagged EG_GET_GEMPORT and linked to
 * this handler to the invoker.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.util.LogUtil2;

import java.text.ParseException;

final class GemPortCommand implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker h) {
        if (h != null) {
            final Command cmd = new DefaultResultCommand();
            cmd.portIndex = OnuCommandId.EG_GET_GEMPORT.ordinal();
            cmd.deviceName = OnuCommandId.EG_GET_GEMPORT.toString();
            cmd.lastErrorCode = 196608;
            cmd.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            cmd.onuInfo = this;
            h.addRequest(cmd);
        }
    }

    @Override
    public String buildCommand(Object... args) {
        return "ponmgr gpon get gemport";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        // The raw reply is passed to LogUtil2.record under the tag CmdEGGetGEMPORT before the
        // empty check, so that call also receives null or empty replies.
        LogUtil2.record("CmdEGGetGEMPORT", response);
        if (TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }
        String[] split = response.split("\r\n");
        String gemResult = "";
        for (String item : split) {
            if (TextUtils.isEmpty(item)) {
                continue;
            }
            if (item.contains("GEM Port:")) {
                int len = item.indexOf(",");
                // Only the text from the label up to the first comma on the line is parsed, so any
                // fields after that comma are ignored.
                String gem = item.substring(item.indexOf("GEM Port:"), len);
                String value = TextParser.extractValue(gem);
                // Values are joined in reply order with ", ", so 1 then 2 gives "1, 2". If no line
                // matches, the result is an empty string.
                if (gemResult.length() == 0) {
                    gemResult = value;
                } else {
                    gemResult = gemResult + ", " + value;
                }
            }
        }
        return (V) gemResult;
    }
}
