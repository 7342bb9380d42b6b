/*
 * Lists WAN connection names from wan show output, building one Wan per name token with its
 * interface name attached; execute allows 30000 ms and parsing is synchronized on the handler.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.Wan;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class GetWanNameCommand implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker commandInvoker) {// 获取WAN名称
        if (commandInvoker != null) {
            Command cmd = new PromptCommandRequest();
            cmd.portIndex = CommandId.EG_GET_WAN_NAME.ordinal();
            cmd.deviceName = CommandId.EG_GET_WAN_NAME.toString();
            cmd.lastErrorCode = 196608;
            cmd.timeoutMs = 30000;
            cmd.onuInfo = this;
            commandInvoker.addRequest(cmd);
        }
    }

    @Override
    public String buildCommand(Object... args) {
        return "wan show";
    }

    @Override
    public synchronized <V> V parseResponse(String response) throws ParseException {
        if (TextUtils.isEmpty(response)) throw new ParseException("命令没有返回", 0);
        // A reply mentioning lock or 9809 yields null rather than a list, so callers must handle
        // null apart from an empty list.
        if (response.contains("lock") || response.contains("9809")) return null;
        List<Wan> results = new ArrayList<>();
        String[] lines = response.split("\r\n");
        String[] items;
        Wan wan = null;
        for (String line : lines) {
            if (!TextUtils.isEmpty(line) && line.contains("_")) {
                // Only lines containing an underscore are split on spaces. Each token with an
                // underscore opens a new Wan, its name upper-cased with VOIP replaced by VOICE,
                // e.g. 2_voip_r_vid_45 becomes 2_VOICE_R_VID_45.
                items = line.split(" ");
                for (String item : items) {
                    if (TextUtils.isEmpty(item)) continue;
                    if (item.contains("_")) {
                        wan = new Wan();
                        wan.setName(item.trim().toUpperCase(Locale.ENGLISH).replace("VOIP", "VOICE"));
                        results.add(wan);
                    } else if (item.contains("epon") || item.contains("veip") || item.contains("ppp")) {
                        wan.setInterfaceName(item.trim());
                        break;
                    }
                }
            }
        }
        return (V) results;
    }
}
