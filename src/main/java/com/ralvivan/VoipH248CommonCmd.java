/*
 * Reads H.248 gateway settings from "tcapi show VoIPH248_Common" into a new VoIP object. execute
 * queues a request tagged EG_GET_VOIPH248_COMMON with this handler. parseResponse checks each
 * non-empty CRLF line against eight key prefixes and hands the value to the matching setter,
 * parsing port and count values with Integer.parseInt.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

/**
 * VoIP H.248通用配置命令
 * 获取VoIP H.248通用配置信息
 */
class VoipH248CommonCmd implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker commandInvoker) {
        if(commandInvoker != null) {
            Command l_request = new RestoreDefaultCommand2();
            l_request.portIndex = CommandId2.EG_GET_VOIPH248_COMMON.ordinal();
            l_request.deviceName = CommandId2.EG_GET_VOIPH248_COMMON.toString();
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
            // 解析VoIP H.248通用配置信息
            String[] l_linesAtStrings = responseString.split("\r\n");
            final int l_linesNum = l_linesAtStrings.length;

            for (int i = 0; i < l_linesNum; i++) {
                if(!TextUtils.isEmpty(l_linesAtStrings[i])) {
                    String an_lineAtString = l_linesAtStrings[i];

                    // 检查各种配置项
                    if(an_lineAtString.startsWith("DeviceID=")) {
                        l_voIP.setVoIPH248DeviceID(TextParser.splitValue(an_lineAtString, "="));
                    } else if(an_lineAtString.startsWith("MediaGatewayPort=")) {
                        // Numeric keys pass "2944" as the fallback string before Integer.parseInt;
                        // a value that is not an integer raises NumberFormatException.
                        l_voIP.setVoIPH248MGPort(Integer.parseInt(TextParser.splitOrDefault(an_lineAtString, "=", "2944")));
                    } else if(an_lineAtString.startsWith("MediaGatewayControler=")) {
                        l_voIP.setVoIPH248MGControler(TextParser.splitValue(an_lineAtString, "="));
                    } else if(an_lineAtString.startsWith("MediaGatewayControlerPort=")) {
                        l_voIP.setVoIPH248MGControlerPort(Integer.parseInt(TextParser.splitOrDefault(an_lineAtString, "=", "2944")));
                    } else if(an_lineAtString.startsWith("SBMediaGatewayControler=")) {
                        l_voIP.setVoIPH248SBMGControler(TextParser.splitValue(an_lineAtString, "="));
                    } else if(an_lineAtString.startsWith("SBMediaGatewayControlerPort=")) {
                        l_voIP.setVoIPH248SBMGControlerPort(Integer.parseInt(TextParser.splitOrDefault(an_lineAtString, "=", "2944")));
                    } else if(an_lineAtString.startsWith("EphemeralTermIDUniform=")) {
                        // The flag is true only for a value equal to "1"; "0", "true" or an empty
                        // value give false.
                        l_voIP.setVoIPH248EphemeralTermIDUniform("1".equalsIgnoreCase(TextParser.splitValue(an_lineAtString, "=")));
                    } else if(an_lineAtString.startsWith("EphemeralTermIDNum=")) {
                        l_voIP.setVoIPH248EphemeralTermIDNum(Integer.parseInt(TextParser.splitOrDefault(an_lineAtString, "=", "2944")));
                    }
                }
            }
        }

        // Settings absent from the reply keep whatever the VoIP constructor gives them.
        return (V) l_voIP;
    }

    @Override
    public String buildCommand(Object... i_objects) {
        return "tcapi show VoIPH248_Common";
    }
}
