/*
 * Reads the first voice port entry. execute queues an EG_GET_VOIPBASICENTRY0 request referring to
 * this handler, and buildCommand gives the tcapi show query for Entry0. parseResponse fills a VoIP
 * bean with the enable flag, the SIP authentication name and password, and the display name and
 * number.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

class VoipBasicEntryCommand implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker onuEngine) {
        if (onuEngine != null) {
            Command request = new DefaultResultCommand();
            request.portIndex = OnuCommandId.EG_GET_VOIPBASICENTRY0.ordinal();
            request.deviceName = OnuCommandId.EG_GET_VOIPBASICENTRY0.toString();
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
        // Prefixes end in "=" so that "SIPDisplayName=" and "SIPDisplayNumber=" each match only
        // their own lines.
        final String Enable = "Enable=";//启用
        final String SIPAuthenticationName = "SIPAuthenticationName=";//Sip认证名称
        final String SIPPassword = "SIPPassword=";//SIP密码
        final String SIPDisplayName = "SIPDisplayName=";//SIP显示名称
        final String SIPDisplayNumber = "SIPDisplayNumber=";//SIP显示号码
        // Every line is visited, so a key repeated in the reply overwrites the earlier value.
        for (String line : lines) {
            if (TextUtils.isEmpty(line)) {
                continue;
            }
            if (line.startsWith(Enable)) {
                // Only "Yes" in any letter case enables the port; "No", an empty value or any
                // other text stores false.
                value.setVoIPBasicPortEnable("Yes".equalsIgnoreCase(TextParser.splitValue(line, "=")));
            } else if (line.startsWith(SIPAuthenticationName)) {
                value.setVoIPBasicSIPAuthenticationName(TextParser.splitValue(line, "="));
            } else if (line.startsWith(SIPPassword)) {
                value.setVoIPBasicSIPPassword(TextParser.splitValue(line, "="));
            } else if (line.startsWith(SIPDisplayName)) {
                value.setVoIPBasicSIPDisplayName(TextParser.splitValue(line, "="));
            } else if (line.startsWith(SIPDisplayNumber)) {
                value.setVoIPBasicSIPDisplayNumber(TextParser.splitValue(line, "="));
            }
        }
        return (V) value;
    }

    @Override
    public String buildCommand(Object... objects) {
        return "tcapi show VoIPBasic_Entry0";
    }
}
