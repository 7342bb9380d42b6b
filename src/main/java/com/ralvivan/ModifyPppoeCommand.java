/*
 * Sets the PPPoE user name and password of one WAN connection through prolinecmd wanchange and
 * reports the outcome as Wan.ErrorNO. buildCommand reads the index, net model and PPPoE fields
 * from the single Wan argument. parseResponse maps the boolean from ResponseParser.parseDefault to
 * SUCCESS or FAIL.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.bean.Wan;

import java.text.ParseException;
import java.util.Locale;

class ModifyPppoeCommand implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker != null) {
            Command command = new DefaultResultCommand();
            command.portIndex = OnuCommandId.EG_MODIFY_PPPOE_WAN.ordinal();
            command.deviceName = OnuCommandId.EG_MODIFY_PPPOE_WAN.toString();
            command.lastErrorCode = 196608;
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;
            invoker.addRequest(command);
        }
    }

    @Override
    public String buildCommand(Object... params) {
        // The first parameter must be a Wan; it is passed through TextParser.checkArgs with a
        // count of 1.
        Wan wan = (Wan) TextParser.checkArgs(1, params)[0];
        String index = wan.getIndex();
        // When the net model is not PPPOE, the text stays a lone newline and no credentials are
        // written into it.
        String cmd = "\n";
        String user, pwd;
        // For index 1, user u and password p'q, the text ends with "username 'u' password
        // 'p'\''q'".
        if (wan.getNetModel() == Wan.NetModel.PPPOE) {
            Wan.PPPoE pppoe = wan.getPppoe();
            user = pppoe.getUser();
            pwd = pppoe.getPassword();
            // User and password are each sent as one single-quoted shell word, and a null value
            // becomes the text null.
            cmd = String.format(Locale.ENGLISH, "prolinecmd wanchange ifindex %s username '%s' password '%s'", index,
                    String.valueOf(user).replace("'", "'\\''"), String.valueOf(pwd).replace("'", "'\\''"));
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
