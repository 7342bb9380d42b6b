/*
 * Queues a request that sets the LOID used for xPON authentication and builds a prolinecmd line
 * whose subcommand prefix follows the session's PON type. Replies are parsed by
 * ResponseParser.parseDefault.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.OnuConst;

import java.text.ParseException;

/*package*/
class XponLoidAuthLoidCommand implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker handler) {
        // With a null handler no request is queued.
        if (handler != null) {
            Command defaultResultCommand = new DefaultResultCommand();
            // portIndex and deviceName come from EG_SET_XPON_LOID_AUTH_INFO_LOID, its ordinal and
            // its name.
            defaultResultCommand.portIndex = OnuCommandId.EG_SET_XPON_LOID_AUTH_INFO_LOID.ordinal();
            defaultResultCommand.deviceName = OnuCommandId.EG_SET_XPON_LOID_AUTH_INFO_LOID.toString();
            defaultResultCommand.lastErrorCode = 196608;
            defaultResultCommand.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            defaultResultCommand.onuInfo = this;
            handler.addRequest(defaultResultCommand);
        }
    }

    @Override
    public String buildCommand(Object... params) {
        // Argument 0 is cast to String; another type fails the cast.
        final Object[] args = TextParser.checkArgs(1, params);
        final String loid = (String)args[0];
        // A null or empty LOID throws a RuntimeException before any command text is built.
        if (TextUtils.isEmpty(loid)){
            throw new RuntimeException("没有找到设置的loid参数值");
        }
        // Only EPON selects epon; any other PON type, including null, selects gpon.
        final String ponType = OnuSessionState.getInstance().getPonType() == OnuConst.PonType.EPON ? "epon" : "gpon";
        // On EPON with LOID abc the result is: prolinecmd eponloid set 'abc'.
        return String.format("prolinecmd %sloid set %s", ponType, shellQuote(loid));
    }

    /**
     * Encloses the LOID in single quotes and replaces each ' with '\'' so the shell passes it as
     * one argument.
     */
    private static String shellQuote(Object value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return ResponseParser.parseDefault(response);
    }
}
