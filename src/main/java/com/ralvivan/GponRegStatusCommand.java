/*
 * Queues a GPON info query and turns the reply into a GponAuthStatus holding the ONU id and
 * registration state. execute sends a DefaultResultCommand under G_GET_GPON_REG, linked back to
 * this handler. buildCommand returns the fixed ponmgr line. parseResponse scans the reply lines
 * for an ONU ID line and an ONU State line, mapping the O1 to O8 labels to RegStatus values.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.GponAuthStatus;

import java.text.ParseException;

class GponRegStatusCommand implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker != null) {
            Command command = new DefaultResultCommand();
            command.portIndex = OnuCommandId.G_GET_GPON_REG.ordinal();
            command.deviceName = OnuCommandId.G_GET_GPON_REG.toString();
            command.lastErrorCode = 65536;
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;
            invoker.addRequest(command);
        }
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        if (TextUtils.isEmpty(response)) throw new ParseException("命令没有返回", 0);
        String[] lines = response.split("\r\n");
        GponAuthStatus gponAuthStatus = new GponAuthStatus();
        // REG_INIT is the default. It stays when no ONU State line appears or when that line
        // carries none of O1 to O8.
        gponAuthStatus.setRegStatus(GponAuthStatus.RegStatus.REG_INIT);
        for (String line : lines) {
            if (TextUtils.isEmpty(line)) continue;
            if (line.contains("ONU ID")) {
                // The id comes from TextParser.extractNumberOrDefault with "-1" as its default. A
                // later ONU ID line replaces an earlier one.
                String idStr = TextParser.extractNumberOrDefault(line, "-1");
                gponAuthStatus.setPonId(idStr);
            } else if (line.contains("ONU State:")) {
                // Labels are tested by substring from O1 upward, and the first present label wins.
                // For example, "ONU State: O5" gives REG_OPERATION.
                if (line.contains("O1")) {
                    gponAuthStatus.setRegStatus(GponAuthStatus.RegStatus.REG_INIT);
                } else if (line.contains("O2")) {
                    gponAuthStatus.setRegStatus(GponAuthStatus.RegStatus.REG_STANDBY);
                } else if (line.contains("O3")) {
                    gponAuthStatus.setRegStatus(GponAuthStatus.RegStatus.REG_SN);
                } else if (line.contains("O4")) {
                    gponAuthStatus.setRegStatus(GponAuthStatus.RegStatus.REG_RANGING);
                } else if (line.contains("O5")) {
                    gponAuthStatus.setRegStatus(GponAuthStatus.RegStatus.REG_OPERATION);
                } else if (line.contains("O6")) {
                    gponAuthStatus.setRegStatus(GponAuthStatus.RegStatus.REG_POPUP);
                } else if (line.contains("O7")) {
                    gponAuthStatus.setRegStatus(GponAuthStatus.RegStatus.REG_EMERGENCY_STOP);
                } else if (line.contains("O8")) {
                    gponAuthStatus.setRegStatus(GponAuthStatus.RegStatus.REG_INVALID_STATE);
                }
                // Parsing stops at the first state line. An ONU ID line after it is never read,
                // and setPonId is then not called.
                return (V) gponAuthStatus;
            }
        }

        // With no ONU State line, the result carries REG_INIT plus whatever id was found.
        return (V) gponAuthStatus;
    }

    @Override
    public String buildCommand(Object... args) {
        return "ponmgr gpon get info";
    }
}
