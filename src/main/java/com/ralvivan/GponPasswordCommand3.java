/*
 * Registers the GPON password command with a CommandInvoker, then builds and checks its shell
 * line; the reply counts as success when it contains the "# " prompt.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

// 修改GPON口令
class GponPasswordCommand3 implements OnuCommandHandler {
        @Override
        public void execute(CommandInvoker invoker) {
            if (invoker == null) {
                return;
            }
            Command request = new RestoreDefaultCommand2();
            request.portIndex = CommandId2.G_SET_GPON_PASSWORD.ordinal();
            request.deviceName = CommandId2.G_SET_GPON_PASSWORD.toString();
            request.lastErrorCode = 65536;
            request.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;

            request.onuInfo = this;

            invoker.addRequest(request);
        }

        @Override
        public String buildCommand(Object... args) {
            // args[0] must be a String; a null or empty password is sent as a literal pair of
            // double quotes.
            final String pwd = (String)args[0];
            return String.format("prolinecmd xponpwd set %s", TextUtils.isEmpty(pwd) ? "\"\"" : quoteArg(pwd));
        }

        private static String quoteArg(String value) {
            // Wraps the value in single quotes and turns each ' into '\'' so the shell sees one
            // word; for example, ab'c becomes 'ab'\''c'.
            return "'" + value.replace("'", "'\\''") + "'";
        }

        @Override
        public <V> V parseResponse(String src) throws ParseException{
            if (TextUtils.isEmpty(src)) {
                throw new ParseException("命令没有返回",0);
            }

            return CommandResultParser.parsePrompt(src);
        }
    }
