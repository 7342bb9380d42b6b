/*
 * Sets the PON WAN type by queueing a pspctl set RdpaWanType command for EPON or GPON. An empty
 * reply throws ParseException, and any other reply goes to ResultParser.parseDelimited.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.OnuConst;

class PonTypeCommand implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker == null) return;

        Command command = new CommandTemplate();
        command.portIndex = OnuCommand2.EG_SET_PSP_SET_RDPAWANTYPE.ordinal();
        command.deviceName = OnuCommand2.EG_SET_PSP_SET_RDPAWANTYPE.toString();
        command.lastErrorCode = 196608;
        command.onuInfo = this;
        command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
        invoker.addRequest(command);
    }

    @Override
    public String buildCommand(Object... args) {
        // Asks TextParser.checkArgs for one argument, and that first element must be an
        // OnuConst.PonType.
        Object[] params = TextParser.checkArgs(1, args);
        OnuConst.PonType ponType = (OnuConst.PonType) params[0];
        switch (ponType) {
            case EPON:
                return "pspctl set RdpaWanType EPON";
            case GPON:
                return "pspctl set RdpaWanType GPON";
        }

        // Any PonType other than EPON and GPON ends here with a RuntimeException, and a null value
        // throws NullPointerException at the switch.
        throw new RuntimeException("没有分区信息");
    }

    @Override
    public <V> V parseResponse(String output) throws java.text.ParseException {
        if (TextUtils.isEmpty(output)) {
            throw new java.text.ParseException("命令没有返回", 0);
        }

        return ResultParser.parseDelimited(output);
    }

}
