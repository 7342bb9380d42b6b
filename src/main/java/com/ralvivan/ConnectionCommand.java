/*
 * Works out how far the device has got in bringing up its TR-069 management connection. execute
 * queues a request bound to this handler, and buildCommand returns the fixed tr069waninfo display
 * line. parseResponse defers to the static parseConnection, which turns ConnectionError lines into
 * a registration state. It wraps that state in a RegisterProcess, which maps it onto a coarse
 * process stage. With no usable line the state stays REGISTER_POK, so the stage reported is START.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.AcsRegStatus;
import com.ralvivan.support.util.SenterLog;

import java.text.ParseException;

class ConnectionCommand implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker invoker) {
        // A null invoker queues nothing. Otherwise the request takes its index and name from the
        // connection command id and holds this handler as onuInfo.
        if (invoker != null) {
            Command command = new DefaultResultCommand();
            command.portIndex = OnuCommandId.EG_GET_TR069ACS_REGISTER_CONN.ordinal();
            command.deviceName = OnuCommandId.EG_GET_TR069ACS_REGISTER_CONN.toString();
            command.lastErrorCode = 196608;

            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;

            invoker.addRequest(command);
        }
    }

    @Override
    public String buildCommand(Object... param) {
        return "prolinecmd tr069waninfo display";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return parseConnection(response);
    }

    /**
     * A null or empty result does not throw here: it skips the scan and yields REGISTER_POK, which
     * maps to START.
     */
    public static <V> V parseConnection(String result) throws ParseException {
        AcsRegStatus.REGISTER_STATE state = AcsRegStatus.REGISTER_STATE.REGISTER_POK;
        SenterLog.logError2("SystemOper", "parseOnuRegisterProgress_OLTReg: ");
        if (!TextUtils.isEmpty(result)) {
            String[] res = result.split("\r\n");
            String status = "";
            // Every trimmed line is logged before blank ones are skipped. Each ConnectionError
            // line with a recognised status overwrites the state, so the last such line decides.
            for (String s : res) {
                s = s.trim();
                SenterLog.logInfo("acs", "检测到注册状态-->" + s);
                if (TextUtils.isEmpty(s)) {
                    continue;
                }

                if (s.contains("ConnectionError")) {
                    status = CommandUtils.splitValue(s, "=");
                    // The text Not Connected itself contains Connected, so it is excluded here.
                    // For example, ConnectionError=Not Connected skips this branch and reaches
                    // REGISTER_CHANNEL_FAIL below, while ConnectionError=Connected gives
                    // REGISTER_CHANNEL_OK. A value matching none of the three leaves the earlier
                    // state.
                    if (status.contains("Connected") && !status.contains("Not Connected")) {
                        state = AcsRegStatus.REGISTER_STATE.REGISTER_CHANNEL_OK;
                    } else if (status.contains("Connecting")) {
                        state = AcsRegStatus.REGISTER_STATE.REGISTER_CHANNELING;
                    } else if (status.contains("Not Connected")) {
                        state = AcsRegStatus.REGISTER_STATE.REGISTER_CHANNEL_FAIL;
                    }
                }
            }
        }

        SenterLog.logError2("SystemOper", "parseOnuRegisterProgress_OLTReg: " + state.toString());
        return (V) new AcsRegStatus.RegisterProcess(state) {
            // Groups the detailed states into stages. OLT states give REGISTER_OLT, the three
            // channel states give DOWN_MANAGER_CHANNEL, and account and timeout states give
            // REGISTER_ACS. Business download states give DOWN_BUSINESS and REGISTER_OK gives
            // SUCCESS; an unlisted state returns null. This parser itself only produces
            // REGISTER_POK and the three channel states.
            @Override
            public AcsRegStatus.REGISTER_PROCESS getRegisterProcess() {
                switch (registerState) {
                    case REGISTER_POK:
                        return AcsRegStatus.REGISTER_PROCESS.START;
                    case REGISTER_OLT:
                    case REGISTER_OLT_FAIL:
                    case REGISTER_OLT_TIMEOUT:
                    case REGISTER_OLT_OK:
                    case REGISTER_OLT_FAIL_AUTH_LOID_NOT_EXIST:
                    case REGISTER_OLT_FAIL_AUTH_PASSWORD_ERROR:
                    case REGISTER_OLT_FAIL_AUTH_LOID_CONFLICT:
                    case REGISTER_OLT_FAIL_AUTH_REGISTER_COMPLETE:
                        return AcsRegStatus.REGISTER_PROCESS.REGISTER_OLT;
                    case REGISTER_CHANNELING:
                    case REGISTER_CHANNEL_OK:
                    case REGISTER_CHANNEL_FAIL:
                        return AcsRegStatus.REGISTER_PROCESS.DOWN_MANAGER_CHANNEL;
                    case REGISTER_OLT_OK_CONNECT_ITMS:
                    case REGISTER_NOACCOUNT_LIMITED:
                    case REGISTER_NOACCOUNT_NOLIMITED:
                    case REGISTER_NOMATCH_LIMITED:
                    case REGISTER_NOMATCH_NOLIMITED:
                    case REGISTER_NOUSER_LIMITED:
                    case REGISTER_NOUSER_NOLIMITED:
                    case REGISTER_REGISTED:
                    case REGISTER_TIMEOUT:
                        return AcsRegStatus.REGISTER_PROCESS.REGISTER_ACS;
                    case REGISTER_OK_DOWN_BUSINESS:
                    case REGISTER_DOWN_INIT:
                    case REGISTER_DOWN_BUSINESS_FAIL:
                    case REGISTER_DOWN_BUSINESS_NO:
                    case REGISTER_DOWN_BUSINESS_TIMEOUT:
                    case REGISTER_DOWN_TIMEOUT:
                    case REGISTER_NOAUTH_NORESULT:
                        return AcsRegStatus.REGISTER_PROCESS.DOWN_BUSINESS;
                    case REGISTER_OK:
                        return AcsRegStatus.REGISTER_PROCESS.SUCCESS;

                }
                return null;
            }
        };
    }
}
