/*
 * Maps the number in the reply to "prolinecmd sfpmode display" onto an OpticalModuleType. A value
 * of 0 gives SFF and 1 gives SFP. Anything else gives Other, including the "-1" fallback passed
 * for when no number is found.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.newonu.beans.OpticalModuleType;

import java.text.ParseException;

/**
 * 获取SFP模式命令
 * 获取SFP光模块的工作模式
 */
public final class SfpModeCmd implements OnuCommandHandler {
    @Override
    public <V> V parseResponse(String responseString) throws ParseException {
        // An empty or null reply does not throw here; it returns whatever TextParser.falseValue()
        // gives.
        if (TextUtils.isEmpty(responseString)) {
            return TextParser.falseValue();
        }

        // Integer.valueOf throws NumberFormatException if the extracted text is not an integer;
        // the boxed result is unboxed for the switch.
        int modeValue = Integer.valueOf(TextParser.extractNumberOrDefault(responseString, "-1"));

        switch (modeValue) {
            case 0:
                return (V) OpticalModuleType.SFF;
            case 1:
                return (V) OpticalModuleType.SFP;
            default:
                return (V) OpticalModuleType.Other;
        }
    }

    @Override
    public void execute(CommandInvoker commandInvoker) {

        // With a null invoker nothing is queued.
        if (commandInvoker != null) {
            Command l_request = new RestoreDefaultCommand2();
            l_request.portIndex = CommandId2.EG_SFP_MODE_DISPLAY.ordinal();
            l_request.deviceName = CommandId2.EG_SFP_MODE_DISPLAY.toString();
            l_request.lastErrorCode = 196608;
            l_request.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            l_request.onuInfo = this;
            commandInvoker.addRequest(l_request);
        }

    }

    @Override
    public String buildCommand(Object... i_objects) {
        return "prolinecmd sfpmode display";
    }
}
