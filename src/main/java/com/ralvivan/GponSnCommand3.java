/*
 * Registers the GPON SN command with a CommandInvoker and builds its shell line from a
 * single-quoted SN. The reply parses as true when it contains the "# " prompt, false when it
 * contains "FAIL", and as a ParseException otherwise.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

// 下发GPON SN
class GponSnCommand3 implements OnuCommandHandler {
        @Override
        public void execute(CommandInvoker invoker) {
            if (invoker == null) {
                return;
            }
            Command request = new RestoreDefaultCommand2();
            request.portIndex = CommandId2.G_SET_GPON_SN.ordinal();
            request.deviceName = CommandId2.G_SET_GPON_SN.toString();
            // The 65536 mask limits this command to GPON in CommandInvoker.execute.
            request.lastErrorCode = 65536;
            request.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;

            request.onuInfo = this;

            invoker.addRequest(request);
        }

        @Override
        public String buildCommand(Object... args) {
            final String sn = (String)args[0];
            // Unlike the password command, a null or empty SN is rejected with a RuntimeException
            // instead of being sent.
            if (TextUtils.isEmpty(sn)) {
                throw new RuntimeException("参数为空sn prefix");
            }
            return String.format("prolinecmd xponsn set %s", quoteArg(sn));
        }

        private static String quoteArg(String value) {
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
