/*
 * Reads the LOID and password configured for the ONU's PON link and returns them in a
 * LoidAuthInfo. buildCommand picks the EPON_LOIDAuth or GPON_LOIDAuth table from the PON type held
 * by the OnuSessionState singleton, so that state must be set before the text is built.
 * parseResponse scans each reply line for the LOID and password keys.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.OnuConst;
import com.ralvivan.support.openapi.onu.bean.LoidAuthInfo;

import java.text.ParseException;

class LoidAuthInfoCommand implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker != null) {
            Command command = new DefaultResultCommand();
            command.portIndex = OnuCommandId.EG_GET_XPON_LOID_AUTH_INFO.ordinal();
            command.deviceName = OnuCommandId.EG_GET_XPON_LOID_AUTH_INFO.toString();
            command.lastErrorCode = 196608;
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;
            invoker.addRequest(command);
        }
    }

    @Override
    public String buildCommand(Object... params) {
        String table = "";
        // Any PON type other than EPON, including null, selects the GPON table.
        if (OnuSessionState.getInstance().getPonType() == OnuConst.PonType.EPON) {
            table = "EPON";
        } else {
            table = "GPON";
        }
        return String.format("tcapi show %s_LOIDAuth", table);
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        V result;
        LoidAuthInfo loidAuthBean = new LoidAuthInfo();
        if (TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }
        // Lines that match neither key are skipped, and a later matching line overwrites an
        // earlier value. A reply that contains neither key returns a LoidAuthInfo whose setters
        // were never called.
        String[] responses = response.split("\r\n");
        if (responses.length > 0) {
            for (String line : responses) {
                // "LOID0=" does not contain "LOID=", so both key names have to be tested. Password
                // uses the same pattern.
                if (line.contains("LOID=") || line.contains("LOID0=")) {
                    loidAuthBean.setLoid(TextParser.splitValue(line, "="));
                } else if (line.contains("Password=") || line.contains("Password0=")) {
                    loidAuthBean.setPassword(TextParser.splitValue(line, "="));
                }
            }
        }
        result = (V) loidAuthBean;
        return result;
    }
}
