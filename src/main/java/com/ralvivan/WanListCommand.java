/*
 * Lists WAN connections with wan show and builds a list of Wan objects, each with a name and an
 * interface name. Each CRLF line containing an underscore is split on single spaces. A token with
 * an underscore starts a new Wan. The next token containing epon, veip or ppp sets that Wan's
 * interface name and ends the line.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.Wan;

import java.util.ArrayList;
import java.util.Locale;

class WanListCommand implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker == null) return;

        Command command = new CommandTemplate();
        command.portIndex = OnuCommand2.EG_GET_WAN_NAME.ordinal();
        command.deviceName = OnuCommand2.EG_GET_WAN_NAME.toString();
        command.lastErrorCode = 196608;
        command.onuInfo = this;
        // A 30000 ms timeout, the same as the WAN status query uses.
        command.timeoutMs = 30000;
        invoker.addRequest(command);
    }

    @Override
    public synchronized <V> V parseResponse(String output) throws java.text.ParseException {
        if (TextUtils.isEmpty(output)) {
            throw new java.text.ParseException("命令没有返回", 0);
        }

        // A reply containing lock or 9809 anywhere returns null instead of a list, so callers must
        // treat null apart from an empty list.
        if (output.contains("lock") || output.contains("9809")) return null;

        ArrayList<Wan> wans = new ArrayList<>();
        String[] items = output.split("\r\n");

        Wan wan = null;

        for (String line : items) {
            if (!TextUtils.isEmpty(line)) {
                if (line.contains("_")) {
                    String[] params = line.split(" ");
                    for (String param : params) {
                        if (TextUtils.isEmpty(param)) continue;
                        if (param.contains("_")) {
                            wan = new Wan();
                            // Names are upper-cased with the English locale and VOIP becomes
                            // VOICE, so 1_voip_r gives 1_VOICE_R.
                            wan.setName(param.trim().toUpperCase(Locale.ENGLISH).replace("VOIP", "VOICE"));
                            wans.add(wan);
                        } else if (param.contains("epon") || param.contains("veip") || param.contains("ppp")) {
                            // Sets the interface of the most recent Wan, which may have been
                            // created on an earlier line. The break skips the rest of this line.
                            wan.setInterfaceName(param.trim());
                            break;
                        }
                    }
                }
            }
        }

        return (V) wans;
    }

    @Override
    public String buildCommand(Object... args) {
        StringBuilder cmdBuilder = new StringBuilder();
        cmdBuilder.append("wan show");

        return cmdBuilder.toString();
    }

}
