/*
 * Checks whether voice port entry 0 is enabled. execute queues an EG_GET_VOIP_ENABLE request
 * pointing at this handler, buildCommand asks tcapi for the Enable value, and parseResponse turns
 * the reply into TextParser's true or false value.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

class VoipEnableCommand implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker onuEngine) {
        if (onuEngine != null) {
            Command request = new DefaultResultCommand();
            request.portIndex = OnuCommandId.EG_GET_VOIP_ENABLE.ordinal();
            request.deviceName = OnuCommandId.EG_GET_VOIP_ENABLE.toString();
            request.lastErrorCode = 196608;
            request.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            request.onuInfo = this;
            onuEngine.addRequest(request);
        }
    }

    @Override
    public <V> V parseResponse(String message) throws ParseException {
        if (TextUtils.isEmpty(message)) {
            throw new ParseException("命令没有返回", 0);
        }
        // The test is a case-sensitive search of the whole reply, so "yes" gives false while any
        // reply containing "Yes" anywhere gives true.
        if(message.contains("Yes")){
            return TextParser.trueValue();
        }else {
            return TextParser.falseValue();
        }
    }

    @Override
    public String buildCommand(Object... objects) {
        return "tcapi get VoIPBasic_Entry0 Enable";
    }
}
