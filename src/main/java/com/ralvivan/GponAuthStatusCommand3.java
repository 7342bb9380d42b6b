/*
 * Reads the same XPON_Common table as the EPON status command and reduces it to a GponAuthStatus
 * registration and authentication state. execute queues a DefaultResultCommand under
 * G_GET_AUTHSTATUS with lastErrorCode 65536 and links it to this handler. buildCommand ignores its
 * arguments. parseResponse takes the phyStatus and trafficStatus values from the reply lines and
 * combines them into one of three states.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.GponAuthStatus;
import com.ralvivan.support.openapi.onu.bean.XPonAuthCommon;

import java.text.ParseException;

class GponAuthStatusCommand3 implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker != null) {
            Command command = new DefaultResultCommand();
            command.portIndex = OnuCommandId.G_GET_AUTHSTATUS.ordinal();
            command.deviceName = OnuCommandId.G_GET_AUTHSTATUS.toString();
            command.lastErrorCode = 65536;
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;
            invoker.addRequest(command);
        }
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        GponAuthStatus status = new GponAuthStatus();
        status.setRegisterAuthState(XPonAuthCommon.RegisterAuthState.ONU_UNREGISTERED_UNAUTHENTICATED);
        // A null or empty reply is rejected with a ParseException before parsing.
        if (TextUtils.isEmpty(response)) throw new ParseException("命令没有返回", 0);
        String[] lines = response.split("\r\n");
        // Both values default to down, so a missing line is read as that link being down.
        String phyStatus = "down";
        String trafficStatus = "down";
        for (String line : lines) {
            if (TextUtils.isEmpty(line)) continue;
            if (line.contains("phyStatus")) {
                phyStatus = TextParser.splitValue(line, "=");
                // A line with both keys is used only for phyStatus. Later matching lines overwrite
                // earlier ones.
                continue;
            }
            if (line.contains("trafficStatus")) {
                trafficStatus = TextParser.splitValue(line, "=");
            }
        }

        // The matching is by substring, with down checked before up. For example, phyStatus=up
        // with trafficStatus=up gives registered and authenticated. A phyStatus with neither word
        // leaves the preset unregistered state. So does an up phyStatus whose trafficStatus holds
        // neither word.
        if (phyStatus.contains("down")) {
            status.setRegisterAuthState(XPonAuthCommon.RegisterAuthState.ONU_UNREGISTERED_UNAUTHENTICATED);
        } else if (phyStatus.contains("up")) {
            if (trafficStatus.contains("down")) {
                status.setRegisterAuthState(XPonAuthCommon.RegisterAuthState.ONU_REGISTERED_UNAUTHENTICATED);
            } else if (trafficStatus.contains("up")) {
                status.setRegisterAuthState(XPonAuthCommon.RegisterAuthState.ONU_REGISTERED_AUTHENTICATED);
            }
        }
        return (V) status;
    }

    @Override
    public String buildCommand(Object... args) {
        return "tcapi show XPON_Common";
    }
}
