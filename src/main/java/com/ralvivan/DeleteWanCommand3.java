/*
 * Queues a request that deletes a WAN instance. buildCommand formats "prolinecmd wandelete
 * ifindex" with the Wan's getIndex() value, and parseResponse reports SUCCESS when the keyword
 * check for "Warning:" returns true, FAIL otherwise.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.bean.Wan;

import java.text.ParseException;

class DeleteWanCommand3 implements OnuCommandHandler {
    private static final String TAG = "tx";

    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker != null) {
            Command command = new RestoreDefaultCommand2();
            command.portIndex = CommandId2.EG_DEL_WAN_INSTANCE.ordinal();
            command.deviceName = CommandId2.EG_DEL_WAN_INSTANCE.toString();
            command.lastErrorCode = 196608;
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;
            invoker.addRequest(command);
        }
    }

    @Override
    public String buildCommand(Object... params) {
        Wan wan = (Wan) TextParser.checkArgs(1, params)[0];
        String cmd = null;
        // A null Wan throws IllegalStateException with no message, and no command is built.
        if (wan != null) {
            // This format call uses the default locale, and %s inserts the index through its
            // string form.
            cmd = String.format("prolinecmd wandelete ifindex %s", wan.getIndex());
        } else {
            throw new IllegalStateException();
        }

        return cmd;
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return ((Boolean) CommandResultParser.parseWithKeyword(response, "Warning:")) ? (V) Wan.ErrorNO.SUCCESS : (V) Wan.ErrorNO.FAIL;
    }
}
