/*
 * Reads the enable flag and SIP account fields from "tcapi show VoIPBasic_Entry0" into a new VoIP
 * object. execute queues a request tagged EG_GET_VOIPBASICENTRY0 with this handler. parseResponse
 * checks each non-empty CRLF line against five key prefixes and calls the matching setter, so a
 * later duplicate key overwrites the earlier one.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

/**
 * VoIP基础条目配置命令
 * 获取VoIP基础条目配置信息，如SIP认证信息等
 */
class VoipBasicEntryCmd implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker commandInvoker) {
        // With a null invoker nothing is queued.
        if(commandInvoker != null) {
            Command l_request = new RestoreDefaultCommand2();
            l_request.portIndex = CommandId2.EG_GET_VOIPBASICENTRY0.ordinal();
            l_request.deviceName = CommandId2.EG_GET_VOIPBASICENTRY0.toString();
            l_request.lastErrorCode = 196608;
            l_request.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            l_request.onuInfo = this;
            commandInvoker.addRequest(l_request);
        }
    }

    @Override
    public <V> V parseResponse(String responseString) throws ParseException {
        VoIP l_voIP = new VoIP();

        if (TextUtils.isEmpty(responseString)) {
            throw new ParseException("命令没有返回", 0);
        } else {
            // 解析VoIP基础条目配置信息
            String[] l_linesAtStrings = responseString.split("\r\n");
            final int l_linesNum = l_linesAtStrings.length;

            for (int i = 0; i < l_linesNum; i++) {
                if(!TextUtils.isEmpty(l_linesAtStrings[i])) {
                    String an_lineAtString = l_linesAtStrings[i];

                    // 检查各种配置项
                    if(an_lineAtString.startsWith("Enable=")) {
                        // The flag is true only when the value equals "Yes" ignoring case, so
                        // "yes" and "YES" enable it, while "1", "No" or an empty value do not.
                        l_voIP.setVoIPBasicPortEnable("Yes".equalsIgnoreCase(TextParser.splitValue(an_lineAtString, "=")));
                    } else if(an_lineAtString.startsWith("SIPAuthenticationName=")) {
                        l_voIP.setVoIPBasicSIPAuthenticationName(TextParser.splitValue(an_lineAtString, "="));
                    } else if(an_lineAtString.startsWith("SIPPassword=")) {
                        // The password text goes to the setter exactly as splitValue returns it;
                        // lines with no matching prefix are skipped.
                        l_voIP.setVoIPBasicSIPPassword(TextParser.splitValue(an_lineAtString, "="));
                    } else if(an_lineAtString.startsWith("SIPDisplayName=")) {
                        l_voIP.setVoIPBasicSIPDisplayName(TextParser.splitValue(an_lineAtString, "="));
                    } else if(an_lineAtString.startsWith("SIPDisplayNumber=")) {
                        l_voIP.setVoIPBasicSIPDisplayNumber(TextParser.splitValue(an_lineAtString, "="));
                    }
                }
            }
        }

        // A reply with none of these keys still returns a VoIP object, with no setter called.
        return (V) l_voIP;
    }

    @Override
    public String buildCommand(Object... i_objects) {
        return "tcapi show VoIPBasic_Entry0";
    }
}
