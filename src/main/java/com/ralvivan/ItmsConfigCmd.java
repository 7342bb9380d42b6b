/*
 * Reads the TR-069 settings (the ACS URL and credentials, and the connection request credentials)
 * from "tcapi show Cwmp" into a Tr069Config. execute queues the request under EG_GET_ITMSCONFIG,
 * and parseResponse maps each known key=value line to its setter.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.Tr069Config;

import java.text.ParseException;

class ItmsConfigCmd implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker != null) {
            RestoreDefaultCommand2 command = new RestoreDefaultCommand2();
            command.portIndex = CommandId2.EG_GET_ITMSCONFIG.ordinal();
            command.deviceName = CommandId2.EG_GET_ITMSCONFIG.toString();
            command.lastErrorCode = 196608;
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;
            invoker.addRequest(command);
        }
    }

    @Override
    public String buildCommand(Object... args) {
        return "tcapi show Cwmp";
    }

    @Override
    public <V> V parseResponse(String orignalString) throws ParseException {
        Tr069Config config = new Tr069Config();
        if (!TextUtils.isEmpty(orignalString)) {
            for (String line : orignalString.split("\r\n")) {
                if (TextUtils.isEmpty(line)) continue;

                // Each key is matched with its trailing "=", so acsUserName= and conReqUserName=
                // never catch each other's lines. A repeated key keeps the last value, and unknown
                // keys are skipped.
                if (line.contains("acsUrl=")) {
                    config.setUrl(TextParser.splitValue(line, "="));
                } else if (line.contains("acsUserName=")) {
                    config.setAcsUser(TextParser.splitValue(line, "="));
                } else if (line.contains("acsPassword=")) {
                    config.setAcsPassword(TextParser.splitValue(line, "="));
                } else if (line.contains("conReqUserName=")) {
                    config.setRequestUser(TextParser.splitValue(line, "="));
                } else if (line.contains("conReqPassword=")) {
                    config.setRequestPassword(TextParser.splitValue(line, "="));
                }

            }
        } else {
            // Only a null or empty reply throws; a reply with no known key returns the Tr069Config
            // as constructed.
            throw new ParseException("命令没有返回", 0);
        }
        return (V) config;
    }

}
