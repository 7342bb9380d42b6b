/*
 * Turns a WAN connection on or off through prolinecmd wanchange and reports the outcome as
 * Wan.ErrorNO. buildCommand reads the interface index and active flag from the single Wan
 * argument. parseResponse reduces the reply to SUCCESS or FAIL through
 * ResponseParser.parseDefault.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.bean.Wan;

import java.text.ParseException;
import java.util.Locale;

class ModifyActiveCommand implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker != null) {
            Command command = new DefaultResultCommand();
            command.portIndex = OnuCommandId.EG_MODIFY_ACTIVE.ordinal();
            command.deviceName = OnuCommandId.EG_MODIFY_ACTIVE.toString();
            command.lastErrorCode = 196608;
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;
            invoker.addRequest(command);
        }
    }

    @Override
    public String buildCommand(Object... params) {
        // checkArgs is called with a count of 1 and its result is indexed at 0, so the first
        // parameter must be a Wan.
        Wan wan = (Wan) TextParser.checkArgs(1, params)[0];
        String index = wan.getIndex();
        int active = wan.getActive();
        // Active values other than 0 and 1 fall through the switch, which leaves the text as a
        // lone newline. For index 2 with active 1, the text is "prolinecmd wanchange ifindex 2
        // active Yes".
        String cmd = "\n";
        switch (active) {
            case 0:
                cmd = String.format(Locale.ENGLISH, "prolinecmd wanchange ifindex %s active No", index);
                break;
            case 1:
                cmd = String.format(Locale.ENGLISH, "prolinecmd wanchange ifindex %s active Yes", index);
                break;
        }
        return cmd;
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        V result;
        boolean isSuccess = ResponseParser.parseDefault(response);
        if (isSuccess) {
            result = (V) Wan.ErrorNO.SUCCESS;
        } else {
            result = (V) Wan.ErrorNO.FAIL;
        }
        return result;
    }

}
