/*
 * Registers the xpon SN display command with a CommandInvoker under the GPON mask and reads the SN
 * from the first "XponSN:" line of its CRLF-separated reply.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

class XponSnQuery implements OnuCommandHandler {
        @Override
        public void execute(CommandInvoker invoker) {
            if (invoker == null) {
                return;
            }
            Command request = new RestoreDefaultCommand2();
            request.portIndex = CommandId2.G_GET_GPON_SN.ordinal();
            request.deviceName = CommandId2.G_GET_GPON_SN.toString();
            request.lastErrorCode = 65536;
            request.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;

            request.onuInfo = this;

            invoker.addRequest(request);
        }

        @Override
        public <V> V parseResponse(String src) throws ParseException{
            if (TextUtils.isEmpty(src)) {
                throw new ParseException("命令没有返回",0);
            }
            String[] strings = src.split("\r\n");
            for (String string : strings) {
                if (TextUtils.isEmpty(string)) {
                    continue;
                }
                if (string.contains("XponSN:")) {
                    // splitValue returns the trimmed text after the first colon, so "XponSN: X1"
                    // gives "X1"; a line of only "XponSN:" gives "" because split drops the
                    // trailing empty piece.
                    return (V) TextParser.splitValue(string, ":");
                }
            }
            // A reply without any "XponSN:" line fails with the same message as an empty reply.
            throw new ParseException("命令没有返回",0);
        }

        @Override
        public String buildCommand(Object... args) {
            return "prolinecmd xponsn display";
        }
    }
