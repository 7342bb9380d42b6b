/*
 * Reads the common SIP settings. execute queues an EG_GET_VOIPBASICCOMMON request pointing at this
 * handler, buildCommand gives the tcapi show query, and parseResponse copies each recognised
 * key=value line into a VoIP bean. Keys absent from the reply leave their bean fields untouched,
 * and unrecognised lines are ignored.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.VoIP;
import com.ralvivan.support.openapi.onu.bean.VoIPCommon;

import java.text.ParseException;

class VoipBasicCommand implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker onuEngine) {
        if (onuEngine != null) {
            Command request = new DefaultResultCommand();
            request.portIndex = OnuCommandId.EG_GET_VOIPBASICCOMMON.ordinal();
            request.deviceName = OnuCommandId.EG_GET_VOIPBASICCOMMON.toString();
            request.lastErrorCode = 196608;
            request.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            request.onuInfo = this;
            onuEngine.addRequest(request);
        }
    }

    @Override
    public <V> V parseResponse(String message) throws ParseException {
        VoIP value = new VoIP();
        if (TextUtils.isEmpty(message)) {
            throw new ParseException("命令没有返回", 0);
        }
        final String[] lines = message.split("\r\n");

        // Each prefix includes its "=" so a key matches only itself. For example, a
        // RegistrarServerPort line does not start with "RegistrarServer=", so it reaches its own
        // branch.
        final String RegistrarServer = "RegistrarServer=";//注册表服务器地址
        final String RegistrarServerPort = "RegistrarServerPort=";//注册表服务器端口
        final String SIPProxyAddr = "SIPProxyAddr=";//代理地址
        final String SIPProxyPort = "SIPProxyPort=";//代理端口
        final String SIPOutboundProxyAddr = "SIPOutboundProxyAddr=";//SIPOutboundProxy地址
        final String SIPOutboundProxyPort = "SIPOutboundProxyPort=";//SIPOutboundProxy端口
        final String SIPPrePrxServer = "SIPPrePrxServer=";//预代理服务器地址
        final String SIPProtocol = "SIPProtocol=";//SIP 协议
        // Every line is visited, so a key repeated in the reply overwrites the earlier value.
        for (String line : lines) {
            if (TextUtils.isEmpty(line)) {
                continue;
            }
            if (line.startsWith(RegistrarServer)) {
                value.setVoIPBasicRegistrarServer(TextParser.splitValue(line, "="));
            } else if (line.startsWith(RegistrarServerPort)) {
                // Port fields pass "5060" as the splitOrDefault default. A value that is not an
                // integer makes parseInt throw NumberFormatException.
                value.setVoIPBasicRegistrarServerPort(Integer.parseInt(TextParser.splitOrDefault(line, "=", "5060")));
            } else if (line.startsWith(SIPProxyAddr)) {
                value.setVoIPBasicSIPProxyAddr(TextParser.splitValue(line, "="));
            } else if (line.startsWith(SIPProxyPort)) {
                value.setVoIPBasicSIPProxyPort(Integer.parseInt(TextParser.splitOrDefault(line, "=", "5060")));
            } else if (line.startsWith(SIPOutboundProxyAddr)) {
                value.setVoIPBasicSIPOutboundProxyAddr(TextParser.splitValue(line, "="));
            } else if (line.startsWith(SIPOutboundProxyPort)) {
                value.setVoIPBasicSIPOutboundProxyPort(Integer.parseInt(TextParser.splitOrDefault(line, "=", "5060")));
            } else if (line.startsWith(SIPPrePrxServer)) {
                value.setVoIPBasicSIPPrePrxServer(TextParser.splitValue(line, "="));
            } else if (line.startsWith(SIPProtocol)) {
                String _value=TextParser.splitValue(line, "=");
                // SIP is the starting choice, so a value naming none of the known protocols is
                // stored as SIP.
                VoIPCommon.SIPProtocol protocol=VoIPCommon.SIPProtocol.SIP;
                // IMSSIP is tested before SIP because "IMSSIP" also contains "SIP" and would
                // otherwise be stored as plain SIP.
                if(_value.contains("IMSSIP")){
                    protocol=VoIPCommon.SIPProtocol.IMSSIP;
                }else if(_value.contains("SIP")){
                    protocol=VoIPCommon.SIPProtocol.SIP;
                }else if(_value.contains("H.248")){
                    // A value of "H.248" contains no "SIP", so it ends here as H248.
                    protocol=VoIPCommon.SIPProtocol.H248;
                }
                value.setVoIPSIPProtocol(protocol);
            }
        }
        return (V) value;
    }

    @Override
    public String buildCommand(Object... objects) {
        return "tcapi show VoIPBasic_Common";
    }
}
