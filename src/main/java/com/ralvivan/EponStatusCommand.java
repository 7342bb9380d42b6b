package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.EponAuthStatus;
import com.ralvivan.support.openapi.onu.bean.XPonAuthCommon;

import java.text.ParseException;

class EponStatusCommand implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker != null) {
            Command command = new CommandTemplate();
            command.portIndex = OnuCommand2.E_GET_EPON_REG.ordinal();
            command.deviceName = OnuCommand2.E_GET_EPON_REG.toString();
			command.lastErrorCode = 131072;
			command.onuInfo = this;
			invoker.addRequest(command);
        }
    }

    @Override
    public <V extends Object> V parseResponse(String str) throws ParseException {
        if (TextUtils.isEmpty(str)) {
            throw new ParseException("命令没有返回", 0);
        }
        String[] strings = str.split("\r\n");
        EponAuthStatus eponAuthStatus = new EponAuthStatus();
        eponAuthStatus.setRegisterAuthState(XPonAuthCommon.RegisterAuthState.ONU_UNREGISTERED_UNAUTHENTICATED);
        for (String regStr : strings) {
            if (TextUtils.isEmpty(regStr)) {
                continue;
            }
            if (regStr.contains("Up")) {
				eponAuthStatus.setRegisterAuthState(XPonAuthCommon.RegisterAuthState.ONU_REGISTERED_AUTHENTICATED);
			} else if (regStr.contains("NoLink")) {
				eponAuthStatus.setRegisterAuthState(XPonAuthCommon.RegisterAuthState.ONU_UNREGISTERED_UNAUTHENTICATED);
			} else if (regStr.contains("Error")) {
				eponAuthStatus.setRegisterAuthState(XPonAuthCommon.RegisterAuthState.ONU_UNREGISTERED_UNAUTHENTICATED);
			} else if (regStr.contains("Disabled")) {
				eponAuthStatus.setRegisterAuthState(XPonAuthCommon.RegisterAuthState.ONU_UNREGISTERED_UNAUTHENTICATED);
			}
        }
        return (V) eponAuthStatus;
    }

    @Override
    public String buildCommand(Object... object) {
        return "epon status";
    }
}
