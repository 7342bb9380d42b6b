/*
 * Reads the EPON registration state by sending "epon status" and mapping the reply to an
 * EponAuthStatus. execute queues the E_GET_EPON_REG request with this handler attached.
 * parseResponse starts from unregistered, scans each reply line for a few keywords and keeps the
 * state set by the last matching line.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.EponAuthStatus;
import com.ralvivan.support.openapi.onu.bean.XPonAuthCommon;

import java.text.ParseException;

/**
 * 获取ＥｐｏｎＯＮＵ的注册状态。
 */

class GetEponRegStatusCommand implements OnuCommandHandler {

    @Override
    public void execute(final CommandInvoker onuController) {
        if (onuController != null) {
            Command command = new PromptCommandRequest();
            command.portIndex = CommandId.E_GET_EPON_REG.ordinal();
            command.deviceName = CommandId.E_GET_EPON_REG.toString();
            // No timeoutMs is set, so the request keeps the timeout PromptCommandRequest starts
            // with.
            command.lastErrorCode = 131072;
            command.onuInfo = this;
            onuController.addRequest(command);
        }
    }

    @Override
    public <V> V parseResponse(String instructions) throws ParseException {
        // A null or empty reply is an error, not an unregistered state.
        if (TextUtils.isEmpty(instructions)) {
            throw new ParseException("命令没有返回", 0);
        }
        String[] lines = instructions.split("\r\n");
        EponAuthStatus status = new EponAuthStatus();
        status.setRegisterAuthState(XPonAuthCommon.RegisterAuthState.ONU_UNREGISTERED_UNAUTHENTICATED);
        for (String line : lines) {
            if (TextUtils.isEmpty(line)) {
                continue;
            }
            // The tests run in this order for each line, so a line holding both "Up" and "Error"
            // counts as registered. A later "NoLink", "Error" or "Disabled" line resets the state,
            // so the lines "Up" then "NoLink" give unregistered.
            if (line.contains("Up")) {
                status.setRegisterAuthState(XPonAuthCommon.RegisterAuthState.ONU_REGISTERED_AUTHENTICATED);
            } else if (line.contains("NoLink")) {
                status.setRegisterAuthState(XPonAuthCommon.RegisterAuthState.ONU_UNREGISTERED_UNAUTHENTICATED);
            } else if (line.contains("Error")) {
                status.setRegisterAuthState(XPonAuthCommon.RegisterAuthState.ONU_UNREGISTERED_UNAUTHENTICATED);
            } else if (line.contains("Disabled")) {
                status.setRegisterAuthState(XPonAuthCommon.RegisterAuthState.ONU_UNREGISTERED_UNAUTHENTICATED);
            }
        }
        // This is an unchecked cast, so callers must take the result as an EponAuthStatus.
        return (V) status;
    }

    @Override
    public String buildCommand(Object... params) {
        return "epon status";
    }
}
