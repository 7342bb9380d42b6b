/*
 * Registers the GPON info query with a CommandInvoker and turns its output into a GponAuthStatus
 * holding the PON id and the registration state. execute builds a Command that carries this
 * handler in onuInfo along with the 65536 mask, so CommandInvoker.execute only sends it while the
 * PON type is GPON. buildCommand supplies the fixed shell text, and parseResponse reads the reply.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.GponAuthStatus;

import java.text.ParseException;

class GponAuthStatusParser implements OnuCommandHandler {
        @Override
        public void execute(CommandInvoker invoker) {
            if (invoker == null) {
                return;
            }
            Command request = new RestoreDefaultCommand2();
            // portIndex is the enum ordinal, which is the key that CommandInvoker.findRequest
            // matches on.
            request.portIndex = CommandId2.G_GET_GPON_REG.ordinal();
            request.deviceName = CommandId2.G_GET_GPON_REG.toString();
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
            // Splits on CRLF only.
            String[] results = src.split("\r\n");
            GponAuthStatus status = new GponAuthStatus();
            // REG_INIT stays the result when no "ONU State:" line appears or when its state code
            // is none of O1 to O8.
            status.setRegStatus(GponAuthStatus.RegStatus.REG_INIT);

            for (String result : results) {
                if (TextUtils.isEmpty(result)) {
                    continue;
                }
                if (result.contains("ONU ID")) {
                    // Takes the first number on the line, e.g. "ONU ID: 3" gives "3", or "-1" when
                    // the line has no digits. Only ONU ID lines before the state line are read,
                    // since the loop always stops at the state line.
                    status.setPonId(TextParser.extractNumberOrDefault(result, "-1"));
                }else if (result.contains("ONU State:")) {
                    // Codes are tested in order from O1 to O8, and the first substring found wins.
                    if (result.contains("O1")) {
                        // 初始化状态
                        status.setRegStatus(GponAuthStatus.RegStatus.REG_INIT);
                        break;
                    }
                    if (result.contains("O2")) {
                        status.setRegStatus(GponAuthStatus.RegStatus.REG_STANDBY);
                        break;
                    }
                    if (result.contains("O3")) {
                        status.setRegStatus(GponAuthStatus.RegStatus.REG_SN);
                        break;
                    }
                    if (result.contains("O4")) {
                        status.setRegStatus(GponAuthStatus.RegStatus.REG_RANGING);
                        break;
                    }
                    if (result.contains("O5")) {
                        // 认证成功
                        status.setRegStatus(GponAuthStatus.RegStatus.REG_OPERATION);
                        break;
                    }
                    if (result.contains("O6")) {
                        status.setRegStatus(GponAuthStatus.RegStatus.REG_POPUP);
                        break;
                    }
                    if (result.contains("O7")) {
                        status.setRegStatus(GponAuthStatus.RegStatus.REG_EMERGENCY_STOP);
                        break;
                    }
                    if (result.contains("O8")) {
                        status.setRegStatus(GponAuthStatus.RegStatus.REG_INVALID_STATE);
                    }
                    break;
                }
            }
            return (V) status;
        }

        @Override
        public String buildCommand(Object... args) {
            return "ponmgr gpon get info";
        }
    }
