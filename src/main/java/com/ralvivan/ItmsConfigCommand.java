/*
 * Sends "tcapi show Cwmp" and fills a Tr069Config from the reply. It sets the ACS URL, the ACS
 * user and password, and the connection-request user and password. execute hands a
 * DefaultResultCommand tagged EG_GET_ITMSCONFIG and linked to this handler to the invoker.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.Tr069Config;

import java.text.ParseException;

class ItmsConfigCommand implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker h) {
        if (h != null) {
            final Command cmd = new DefaultResultCommand();
            cmd.portIndex = OnuCommandId.EG_GET_ITMSCONFIG.ordinal();
            cmd.deviceName = OnuCommandId.EG_GET_ITMSCONFIG.toString();
            cmd.lastErrorCode = 196608;
            cmd.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            cmd.onuInfo = this;
            h.addRequest(cmd);
        }
    }

    @Override
    public String buildCommand(Object... args) {
        StringBuilder cmdText = new StringBuilder();
        cmdText.append("tcapi show Cwmp");
        return cmdText.toString();
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        Tr069Config tr069Config = new Tr069Config();
        // A null or empty reply raises ParseException instead of returning a blank config.
        if (TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }
        String[] split = response.split("\r\n");
        for (String item : split) {
            if (TextUtils.isEmpty(item)) {
                continue;
            }
            // Matching is by case-sensitive substring, so acsUserName= and conReqUserName= lines
            // go to different setters. A repeated key keeps the last value, and a field with no
            // line stays unset.
            if (item.contains("acsUrl=")) {
                tr069Config.setUrl(TextParser.splitValue(item, "="));
            } else if (item.contains("acsUserName=")) {
                tr069Config.setAcsUser(TextParser.splitValue(item, "="));
            } else if (item.contains("acsPassword=")) {
                tr069Config.setAcsPassword(TextParser.splitValue(item, "="));
            } else if (item.contains("conReqUserName=")) {
                tr069Config.setRequestUser(TextParser.splitValue(item, "="));
            } else if (item.contains("conReqPassword=")) {
                tr069Config.setRequestPassword(TextParser.splitValue(item, "="));
            }
        }

        return (V) tr069Config;
    }
}
