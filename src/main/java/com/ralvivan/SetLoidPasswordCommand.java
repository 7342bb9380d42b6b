/*
 * Sets the LOID and an optional password with the "loid" command. execute queues the
 * EG_SET_LOID_PWD request with this handler. buildCommand takes a LoidAuthInfo, rejects an empty
 * loid and quotes each value through quoteArg. parseResponse leaves the reply to
 * CommandUtils.parseSuccess.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.LoidAuthInfo;
import com.ralvivan.support.util.LogUtil2;

import java.text.ParseException;

/**
 * 用于设置Loid授权密码。
 */

class SetLoidPasswordCommand implements OnuCommandHandler {

    private static final String LOG_TAG = "oo";

    @Override
    public void execute(final CommandInvoker onuController) {
        if (onuController != null) {
            Command command = new PromptCommandRequest();
            command.portIndex = CommandId.EG_SET_LOID_PWD.ordinal();
            command.deviceName = CommandId.EG_SET_LOID_PWD.toString();
            command.lastErrorCode = 196608;
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;
            onuController.addRequest(command);
        }
    }

    @Override
    public String buildCommand(Object... params) {
        LoidAuthInfo info = (LoidAuthInfo) TextParser.checkArgs(1, params)[0];
        String loid = info.getLoid();
        String password = info.getPassword();

        // A null or empty loid is logged and then thrown, so no command is built.
        if (TextUtils.isEmpty(loid)) {
            LogUtil2.log(LOG_TAG, "没有找到设置的loid参数值");
            throw new RuntimeException("没有找到设置的loid参数值");
        }
        String cmd;
        // With no password, the --password option is left out. For example, loid a b gives: loid
        // --loid 'a b'.
        if (TextUtils.isEmpty(password)) {
            cmd = String.format("loid --loid %s", quoteArg(loid));
        } else {
            cmd = String.format("loid --loid %s --password %s", quoteArg(loid), quoteArg(password));
        }
        return cmd;
    }

    /**
     * Single-quotes the value and writes each ' as '\'' so it stays one shell word.
     */
    private static String quoteArg(String value) {
        return "'" + value.replace("'", "'\\''") + "'";
    }

    @Override
    public <V> V parseResponse(String instructions) throws ParseException {
        return CommandUtils.parseSuccess(instructions);
    }
}
