/*
 * Reads the common H.248 settings. execute queues an EG_GET_VOIPH248_COMMON request referring to
 * this handler, buildCommand gives the tcapi show query, and parseResponse copies each recognised
 * key=value line into a VoIP bean. Fields whose key is absent keep the bean's initial values.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

class VoipH248Command implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker onuEngine) {
        if (onuEngine != null) {
            Command request = new DefaultResultCommand();
            request.portIndex = OnuCommandId.EG_GET_VOIPH248_COMMON.ordinal();
            request.deviceName = OnuCommandId.EG_GET_VOIPH248_COMMON.toString();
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

        // Each key carries its "=", so "MediaGatewayControler=" never matches a
        // MediaGatewayControlerPort line. The SB keys start with "SB" and never match the plain
        // ones.
        final String DeviceID = "DeviceID=";//_IP_MAC Address
        final String MediaGatewayPort = "MediaGatewayPort=";//受控制的媒体网关端口
        final String MediaGatewayControler = "MediaGatewayControler=";//媒体网关控制器地址
        final String MediaGatewayControlerPort = "MediaGatewayControlerPort=";//媒体网关控制器端口
        final String SBMediaGatewayControler = "SBMediaGatewayControler=";//SB媒体网关控制器地址
        final String SBMediaGatewayControlerPort = "SBMediaGatewayControlerPort=";//SB媒体网关控制器端口
        final String EphemeralTermIDUniform = "EphemeralTermIDUniform=";//媒体网关控制或流统一
        final String EphemeralTermIDNum = "EphemeralTermIDNum=";//媒体网关控制或流数量
        // Empty lines are skipped, and a repeated key overwrites the earlier value.
        for (String line : lines) {
            if (TextUtils.isEmpty(line)) {
                continue;
            }
            if (line.startsWith(DeviceID)) {
                value.setVoIPH248DeviceID(TextParser.splitValue(line, "="));
            } else if (line.startsWith(MediaGatewayPort)) {
                // All four numeric fields here pass "2944" as the splitOrDefault default. A value
                // that is not an integer makes parseInt throw NumberFormatException.
                value.setVoIPH248MGPort(Integer.parseInt(TextParser.splitOrDefault(line, "=", "2944")));
            } else if (line.startsWith(MediaGatewayControler)) {
                value.setVoIPH248MGControler(TextParser.splitValue(line, "="));
            } else if (line.startsWith(MediaGatewayControlerPort)) {
                value.setVoIPH248MGControlerPort(Integer.parseInt(TextParser.splitOrDefault(line, "=", "2944")));
            } else if (line.startsWith(SBMediaGatewayControler)) {
                value.setVoIPH248SBMGControler(TextParser.splitValue(line, "="));
            } else if (line.startsWith(SBMediaGatewayControlerPort)) {
                value.setVoIPH248SBMGControlerPort(Integer.parseInt(TextParser.splitOrDefault(line, "=", "2944")));
            } else if (line.startsWith(EphemeralTermIDUniform)) {
                // Only a value equal to "1" sets the uniform flag; "0", an empty value or any
                // other text stores false.
                value.setVoIPH248EphemeralTermIDUniform("1".equalsIgnoreCase(TextParser.splitValue(line, "=")));
            } else if (line.startsWith(EphemeralTermIDNum)) {
                value.setVoIPH248EphemeralTermIDNum(Integer.parseInt(TextParser.splitOrDefault(line, "=", "2944")));
            }
        }
        return (V) value;
    }

    @Override
    public String buildCommand(Object... objects) {
        return "tcapi show VoIPH248_Common";
    }
}
