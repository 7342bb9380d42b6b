/*
 * Fills a VoIP object with registrar, proxy and protocol settings from "tcapi show
 * VoIPBasic_Common". execute queues a request tagged EG_GET_VOIPBASICCOMMON with this handler.
 * parseResponse walks every non-empty CRLF line and sends each recognised key=value line to the
 * matching VoIP setter. Unlike the SIPDomain handler, it never stops early, so a key repeated
 * later overwrites the earlier value.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.VoIP;
import com.ralvivan.support.openapi.onu.bean.VoIPCommon;

import java.text.ParseException;

/**
 * VoIP基础通用配置命令
 * 获取VoIP基础通用配置信息，如注册服务器等
 */
class VoipBasicCommonCmd implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker commandInvoker) {
        if(commandInvoker != null) {
            Command l_request = new RestoreDefaultCommand2();
            l_request.portIndex = CommandId2.EG_GET_VOIPBASICCOMMON.ordinal();
            l_request.deviceName = CommandId2.EG_GET_VOIPBASICCOMMON.toString();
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
            // 解析VoIP基础通用配置信息
            String[] l_linesAtStrings = responseString.split("\r\n");
            final int l_linesNum = l_linesAtStrings.length;
            
            for (int i = 0; i < l_linesNum; i++) {
                if(!TextUtils.isEmpty(l_linesAtStrings[i])) {
                    String an_lineAtString = l_linesAtStrings[i];
                    
                    // 检查各种配置项
                    if(an_lineAtString.startsWith("RegistrarServer=")) {
                        l_voIP.setVoIPBasicRegistrarServer(TextParser.splitValue(an_lineAtString, "="));
                    } else if(an_lineAtString.startsWith("RegistrarServerPort=")) {
                        // Ports are parsed with Integer.parseInt from splitOrDefault, with "5060"
                        // passed as the fallback; text that is not an integer raises
                        // NumberFormatException.
                        l_voIP.setVoIPBasicRegistrarServerPort(Integer.parseInt(TextParser.splitOrDefault(an_lineAtString, "=", "5060")));
                    } else if(an_lineAtString.startsWith("SIPProxyAddr=")) {
                        l_voIP.setVoIPBasicSIPProxyAddr(TextParser.splitValue(an_lineAtString, "="));
                    } else if(an_lineAtString.startsWith("SIPProxyPort=")) {
                        l_voIP.setVoIPBasicSIPProxyPort(Integer.parseInt(TextParser.splitOrDefault(an_lineAtString, "=", "5060")));
                    } else if(an_lineAtString.startsWith("SIPOutboundProxyAddr=")) {
                        l_voIP.setVoIPBasicSIPOutboundProxyAddr(TextParser.splitValue(an_lineAtString, "="));
                    } else if(an_lineAtString.startsWith("SIPOutboundProxyPort=")) {
                        l_voIP.setVoIPBasicSIPOutboundProxyPort(Integer.parseInt(TextParser.splitOrDefault(an_lineAtString, "=", "5060")));
                    } else if(an_lineAtString.startsWith("SIPPrePrxServer=")) {
                        l_voIP.setVoIPBasicSIPPrePrxServer(TextParser.splitValue(an_lineAtString, "="));
                    } else if(an_lineAtString.startsWith("SIPProtocol=")) {
                        String sipProtocolString = TextParser.splitValue(an_lineAtString, "=");
                        // SIP is the starting value, so a protocol string that matches none of the
                        // checks keeps SIP.
                        VoIPCommon.SIPProtocol protocol = VoIPCommon.SIPProtocol.SIP;
                        // IMSSIP is tested first because any string containing "IMSSIP" also
                        // contains "SIP"; in the reverse order, IMSSIP could never be chosen.
                        if(sipProtocolString.contains("IMSSIP")) {
                            protocol = VoIPCommon.SIPProtocol.IMSSIP;
                        } else if(sipProtocolString.contains("SIP")) {
                            protocol = VoIPCommon.SIPProtocol.SIP;
                        } else if(sipProtocolString.contains("H.248")) {
                            // The H.248 branch is reached only when the string contains neither
                            // "IMSSIP" nor "SIP".
                            protocol = VoIPCommon.SIPProtocol.H248;
                        }
                        l_voIP.setVoIPSIPProtocol(protocol);
                    }
                }  
            }
        }
        
        // Settings absent from the reply keep the values the VoIP constructor gives them.
        return (V) l_voIP;
    }

    @Override
    public String buildCommand(Object... i_objects) {
        return "tcapi show VoIPBasic_Common";
    }
}
