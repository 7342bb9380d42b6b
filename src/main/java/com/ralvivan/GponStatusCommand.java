package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.GponAuthStatus;
import com.ralvivan.support.openapi.onu.bean.XPonAuthCommon;

import java.text.ParseException;

/**
 * Queries GPON registration with "gpon status" and turns the O1 to O8 state markers in the reply
 * into a GponAuthStatus.
 */
class GponStatusCommand implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker receiver) {
        if (receiver != null) {
            Command request = new CommandTemplate();
            request.portIndex = OnuCommand2.G_GET_GPON_REG.ordinal();
            request.deviceName = OnuCommand2.G_GET_GPON_REG.toString();
            request.lastErrorCode = 65536;
            request.onuInfo = this;
            receiver.addRequest(request);
        }
    }

    @Override
    public String buildCommand(Object... args) {
        return "gpon status";
    }

    @Override
    public <V> V parseResponse(String rawResponse) throws ParseException {
        if (TextUtils.isEmpty(rawResponse)) {
            throw new ParseException("命令没有返回", 0);
        }

        String[] lines = rawResponse.split("\r\n");
        GponAuthStatus status = new GponAuthStatus();
        // These defaults are what is returned when no line carries a state marker.
        status.setRegStatus(GponAuthStatus.RegStatus.REG_INIT);
        status.setRegisterAuthState(XPonAuthCommon.RegisterAuthState.ONU_UNREGISTERED_UNAUTHENTICATED);

        // Every line is checked and a later marker overwrites an earlier one, so the last marker
        // in the reply wins. Only O5 sets registered and authenticated, and no later line clears
        // that flag.
        for (String n : lines) {
            if (TextUtils.isEmpty(n)) {
                continue;
            }

            // These are substring tests tried in order, so a line holding two markers takes the
            // lower-numbered one.
            if (n.contains("O1")) {
                status.setRegStatus(GponAuthStatus.RegStatus.REG_INIT);
            } else if (n.contains("O2")) {
                status.setRegStatus(GponAuthStatus.RegStatus.REG_STANDBY);
            } else if (n.contains("O3")) {
                status.setRegStatus(GponAuthStatus.RegStatus.REG_SN);
            } else if (n.contains("O4")) {
                status.setRegStatus(GponAuthStatus.RegStatus.REG_RANGING);
            } else if (n.contains("O5")) {
                status.setRegisterAuthState(XPonAuthCommon.RegisterAuthState.ONU_REGISTERED_AUTHENTICATED);
                status.setRegStatus(GponAuthStatus.RegStatus.REG_OPERATION);
            } else if (n.contains("O6")) {
                status.setRegStatus(GponAuthStatus.RegStatus.REG_POPUP);
            } else if (n.contains("O7")) {
                status.setRegStatus(GponAuthStatus.RegStatus.REG_EMERGENCY_STOP);
            } else if (n.contains("O8")) {
                status.setRegStatus(GponAuthStatus.RegStatus.REG_INVALID_STATE);
            }
        }
        return (V) status;
    }
}
