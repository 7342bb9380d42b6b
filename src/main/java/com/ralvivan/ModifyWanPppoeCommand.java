/*
 * Builds a "prolinecmd wanchange" line that changes a WAN's PPPoE username and password, queued
 * under EG_MODIFY_PPPOE_WAN. It maps the prompt check of the reply to Wan.ErrorNO SUCCESS or FAIL.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.bean.Wan;

import java.text.ParseException;
import java.util.Locale;

class ModifyWanPppoeCommand implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker != null) {
            Command rc = new RestoreDefaultCommand2();
            rc.portIndex = CommandId2.EG_MODIFY_PPPOE_WAN.ordinal();
            rc.deviceName = CommandId2.EG_MODIFY_PPPOE_WAN.toString();
            rc.lastErrorCode = 196608;
            rc.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            rc.onuInfo = this;
            invoker.addRequest(rc);
        }
    }

    @Override
    public String buildCommand(Object... args) {
        Wan w = (Wan) TextParser.checkArgs(1, args)[0];
        String i = w.getIndex();
        // Only a WAN in PPPOE mode gets a real command; any other mode yields a lone newline.
        if (w.getNetModel() == Wan.NetModel.PPPOE) {
            Wan.PPPoE pp = w.getPppoe();
            String u = pp.getUser(), p = pp.getPassword();
            return String.format(Locale.ENGLISH, "prolinecmd wanchange ifindex %s username %s password %s", i, quote(u), quote(p));
        } else
            return "\n";
    }

    private static String quote(String value) {
        // Shell-style single quoting turns each ' into '\'', so O'Neil becomes 'O'\''Neil';
        // String.valueOf turns a null value into 'null'.
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        // The result of parsePrompt is treated as a Boolean: true maps to SUCCESS and false to
        // FAIL.
        return (V) (((Boolean) CommandResultParser.parsePrompt(response)) ? Wan.ErrorNO.SUCCESS : Wan.ErrorNO.FAIL);
    }


}
