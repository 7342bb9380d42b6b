/*
 * Queues the LOID password set request and builds its shell line. execute sends a
 * DefaultResultCommand under EG_SET_XPON_LOID_AUTH_INFO_PWD, linked back to this handler.
 * buildCommand requires exactly one non-empty argument, single-quotes it, and prefixes the command
 * word with epon or gpon. parseResponse treats the "# " prompt as success.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.OnuConst;

import java.text.ParseException;

/**
 * Sets the LOID password. The command word depends on the PON type currently held by
 * OnuSessionState.
 */
class LoidPasswordCommand2 implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker != null) {
            Command command = new DefaultResultCommand();
            command.portIndex = OnuCommandId.EG_SET_XPON_LOID_AUTH_INFO_PWD.ordinal();
            command.deviceName = OnuCommandId.EG_SET_XPON_LOID_AUTH_INFO_PWD.toString();
            command.lastErrorCode = 196608;
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;
            invoker.addRequest(command);
        }
    }

    @Override
    public String buildCommand(Object... args) {
        String loid = (String) TextParser.checkArgs(1, args)[0];
        // An empty or null value throws here, before the session's PON type is read.
        if (TextUtils.isEmpty(loid)) {
            throw new RuntimeException("没有找到设置的loid参数值");
        }
        OnuConst.PonType ponType = OnuSessionState.getInstance().getPonType();
        // Only EPON selects the epon word; GPON, any other type or a null session value all
        // produce gpon. For example, EPON with x gives prolinecmd eponloidpwd set 'x'.
        return String.format("prolinecmd %sloidpwd set %s",
                ponType == OnuConst.PonType.EPON ? "epon" : "gpon", quoteArg(loid));
    }

    private static String quoteArg(String value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return ResponseParser.parseDefault(response);
    }
}
