/*
 * Reads the SIPDomain setting from the output of "tcapi show VoIPAdvanced_Common" into a new VoIP
 * object. execute queues a request tagged EG_GET_VOIPADVANCEDCOMMON with this handler.
 * parseResponse scans the CRLF lines for the first one that starts with "SIPDomain=".
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

/**
 * VoIP高级通用配置命令
 * 获取VoIP高级通用配置信息，如SIP域等
 */
class VoipAdvancedCommonCmd implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker commandInvoker) {
        if(commandInvoker != null) {
            Command l_request = new RestoreDefaultCommand2();
            l_request.portIndex = CommandId2.EG_GET_VOIPADVANCEDCOMMON.ordinal();
            l_request.deviceName = CommandId2.EG_GET_VOIPADVANCEDCOMMON.toString();
            l_request.lastErrorCode = 196608;
            l_request.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            l_request.onuInfo = this;
            commandInvoker.addRequest(l_request);
        }
    }

    @Override
    public <V> V parseResponse(String responseString) throws ParseException {
        // Only the SIP domain is set here; every other field of the returned VoIP keeps whatever
        // the VoIP constructor gives it.
        VoIP l_voIP = new VoIP();
        
        if (TextUtils.isEmpty(responseString)) {
            throw new ParseException("命令没有返回", 0);
        } else {
            // 解析VoIP高级通用配置信息
            String[] l_linesAtStrings = responseString.split("\r\n");
            final int l_linesNum = l_linesAtStrings.length;
            
            for (int i = 0; i < l_linesNum; i++) {
                if(!TextUtils.isEmpty(l_linesAtStrings[i])) {
                    String an_lineAtString = l_linesAtStrings[i];
                    // 检查是否以SIPDomain=开头
                    if(an_lineAtString.startsWith("SIPDomain=")) {
                        l_voIP.setVoIPAdvancedSIPDomain(TextParser.splitValue(an_lineAtString, "="));
                        // Stopping at the first match means any later SIPDomain= line is ignored.
                        break;
                    }
                }
            }
        }
        
        // The caller must expect a VoIP, because the unchecked cast is checked only where the
        // value is used.
        return (V) l_voIP;
    }

    @Override
    public String buildCommand(Object... i_objects) {
        return "tcapi show VoIPAdvanced_Common";
    }
}
