/*
 * Queues a query of the XPON_Common table and turns its key=value reply into an EponAuthStatus
 * registration and authentication state. execute builds a DefaultResultCommand under the
 * E_GET_AUTHSTATUS id and points it back at this handler. buildCommand returns the fixed tcapi
 * show line whatever arguments it gets. parseResponse reads phyStatus and trafficStatus from the
 * reply lines and maps the pair to one of three states.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.EponAuthStatus;
import com.ralvivan.support.openapi.onu.bean.XPonAuthCommon;

import java.text.ParseException;

class EponAuthStatusCommand implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker != null) {
            Command command = new DefaultResultCommand();
            command.portIndex = OnuCommandId.E_GET_AUTHSTATUS.ordinal();
            command.deviceName = OnuCommandId.E_GET_AUTHSTATUS.toString();
            command.lastErrorCode = 196608;
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;
            invoker.addRequest(command);
        }
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        EponAuthStatus status = new EponAuthStatus();
        status.setRegisterAuthState(XPonAuthCommon.RegisterAuthState.ONU_UNREGISTERED_UNAUTHENTICATED);
        // A null or empty reply throws ParseException at offset 0 before any line is read.
        if (TextUtils.isEmpty(response)) throw new ParseException("命令没有返回", 0);
        String[] lines = response.split("\r\n");
        // Both values start as down, so a reply that lacks either line counts as that link being
        // down.
        String phyStatus = "down";
        String trafficStatus = "down";
        for (String line : lines) {
            if (TextUtils.isEmpty(line)) continue;
            if (line.contains("phyStatus")) {
                phyStatus = TextParser.splitValue(line, "=");
                // The continue stops a line that holds both keys from also setting trafficStatus.
                // When a key appears on several lines, the last one wins.
                continue;
            }
            if (line.contains("trafficStatus")) {
                trafficStatus = TextParser.splitValue(line, "=");
            }
        }

        // The checks use contains, not equals, and down is tested first, so a value holding both
        // words counts as down. For example, phyStatus=up with trafficStatus=down gives registered
        // but unauthenticated. A phyStatus with neither word, or an up phyStatus whose
        // trafficStatus has neither word, keeps the preset unregistered state.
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
