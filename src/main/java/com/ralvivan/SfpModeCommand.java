/*
 * Determines the optical module type. execute queues an EG_SFP_MODE_DISPLAY request pointing at
 * this handler, buildCommand gives the prolinecmd query, and parseResponse maps the number found
 * in the reply to an OpticalModuleType.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.newonu.beans.OpticalModuleType;

import java.text.ParseException;

/**
 * 获取光猫光模块类型
 */
public final class SfpModeCommand implements OnuCommandHandler {


    @Override
    public <V> V parseResponse(String message) throws ParseException {
        // An empty reply does not throw; it returns TextParser's false value instead of a module
        // type.
        if (TextUtils.isEmpty(message)) {
            return TextParser.falseValue();
        }
        // When no number is found, the default -1 falls through to Other. So does any value
        // besides 0 (SFF) or 1 (SFP).
        int value = Integer.valueOf(TextParser.extractNumberOrDefault(message, "-1"));
        switch (value) {
            case 0:
                return (V) OpticalModuleType.SFF;
            case 1:
                return (V) OpticalModuleType.SFP;
            default:
                return (V) OpticalModuleType.Other;
        }
    }


    @Override
    public void execute(CommandInvoker onuEngine) {
        if (onuEngine != null) {
            Command request = new DefaultResultCommand();
            request.portIndex = OnuCommandId.EG_SFP_MODE_DISPLAY.ordinal();
            request.deviceName = OnuCommandId.EG_SFP_MODE_DISPLAY.toString();
            request.lastErrorCode = 196608;
            request.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            request.onuInfo = this;
            onuEngine.addRequest(request);
        }
    }

    @Override
    public String buildCommand(Object... objects) {
        return "prolinecmd sfpmode display";
    }
}
