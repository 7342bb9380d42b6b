/*
 * Sets the GPON_ONU Password value through "tcapi set", queued under its own CommandId2 entry with
 * the default timeout, and judges the reply by its prompt.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

class SetCmccGponPasswordCommand implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker != null) {
            Command rc = new RestoreDefaultCommand2();
            rc.portIndex = CommandId2.EG_SET_CMCC_GPON_ONU_PASSWORD.ordinal();
            rc.deviceName = CommandId2.EG_SET_CMCC_GPON_ONU_PASSWORD.toString();
            rc.lastErrorCode = 196608;
            rc.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            rc.onuInfo = this;
            invoker.addRequest(rc);
        }
    }

    @Override
    public String buildCommand(Object... args) {
        // 提取参数
        String password = (String) TextParser.checkArgs(1, args)[0];

        // A null or empty value throws RuntimeException before any text is built, which also keeps
        // quote from receiving null.
        if (TextUtils.isEmpty(password)) {
            throw new RuntimeException("没有找到设置的loid参数值");
        }

        return String.format("tcapi set GPON_ONU Password %s", quote(password));
    }

    private static String quote(String value) {
        // Single-quotes the value and rewrites each ' as '\'' so the quote survives the shell; for
        // example, ab'c becomes 'ab'\''c'.
        return "'" + value.replace("'", "'\\''") + "'";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return CommandResultParser.parsePrompt(response);
    }

}
