/*
 * Sets the RdpaWanType value through pspctl to EPON or GPON, chosen by the PonType argument passed
 * to buildCommand; an empty reply raises ParseException.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.OnuConst;

import java.text.ParseException;

class SetRdpaWanTypeCommand implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker commandInvoker) {// 设置RdpaWanType
        if (commandInvoker != null) {
            Command cmd = new PromptCommandRequest();
            cmd.portIndex = CommandId.EG_SET_PSP_SET_RDPAWANTYPE.ordinal();
            cmd.deviceName = CommandId.EG_SET_PSP_SET_RDPAWANTYPE.toString();
            cmd.lastErrorCode = 196608;
            cmd.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            cmd.onuInfo = this;
            commandInvoker.addRequest(cmd);
        }
    }

    @Override
    public String buildCommand(Object... args) {
        int len = 0;
        // One argument is requested through TextParser.checkArgs, and the first element is cast to
        // OnuConst.PonType, so an argument of any other type throws ClassCastException.
        Object[] arr = TextParser.checkArgs(1, args);
        OnuConst.PonType type = (OnuConst.PonType) arr[len++];
        switch (type) {
            case EPON:
                return "pspctl set RdpaWanType EPON";
            case GPON:
                return "pspctl set RdpaWanType GPON";
        }
        // Reached for any PonType other than EPON or GPON, which fails with a RuntimeException
        // instead of producing a command.
        throw new RuntimeException("没有分区信息");
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        if (TextUtils.isEmpty(response)) throw new ParseException("命令没有返回", 0);
        return (V) CommandUtils.parsePrompt(response);
    }
}
