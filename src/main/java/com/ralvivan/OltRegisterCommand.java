/*
 * Works out the device's registration state with the OLT from the LOID authentication table.
 * buildCommand picks the EPON or GPON table from the PON type held in the shared OnuSessionState.
 * The static parseOltRegister reads AuthStatus and ErrorCode lines into a registration state,
 * consulting the PON type again. It then wraps the state in a RegisterProcess that maps it onto a
 * coarse stage. Both steps read the PON type at the moment they run.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.OnuConst;
import com.ralvivan.support.openapi.onu.bean.AcsRegStatus;
import com.ralvivan.support.util.SenterLog;

import java.text.ParseException;

class OltRegisterCommand implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker invoker) {
        // A null invoker queues nothing. Otherwise the request is tagged with the OLT-register
        // command id and holds this handler as onuInfo.
        if (invoker != null) {
            Command request = new DefaultResultCommand();
            request.portIndex = OnuCommandId.EG_GET_TR069ACS_REGISTER_OLT.ordinal();
            request.deviceName = OnuCommandId.EG_GET_TR069ACS_REGISTER_OLT.toString();
            request.lastErrorCode = 196608;
            request.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            request.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            request.onuInfo = this;

            invoker.addRequest(request);
        }
    }

    @Override
    public String buildCommand(Object... param) {
        // Any PON type other than EPON selects GPON. For example, EPON gives tcapi show
        // EPON_LOIDAuth and every other type gives tcapi show GPON_LOIDAuth.
        String ponType = OnuSessionState.getInstance().getPonType() == OnuConst.PonType.EPON ? "EPON" : "GPON";
        return String.format("tcapi show %s_LOIDAuth", ponType);
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return parseOltRegister(response);
    }

    /**
     * A null or empty result does not throw: the scan is skipped and the state stays REGISTER_POK,
     * which maps to START.
     */
    public static <V> V parseOltRegister(String result) throws ParseException {
        AcsRegStatus.REGISTER_STATE state = AcsRegStatus.REGISTER_STATE.REGISTER_POK;
        SenterLog.logError2("SystemOper", "parseOnuRegisterProgress_OLTReg: ");
        if (!TextUtils.isEmpty(result)) {
            String[] res = result.split("\r\n");
            // Holds the value of the most recent AuthStatus line. ErrorCode lines are read against
            // it, so an ErrorCode line only has an effect when an earlier AuthStatus value
            // contained 2.
            String status = "";
            for (String s : res) {
                s = s.trim();
                SenterLog.logInfo("acs", "检测到注册状态-->" + s);
                if (TextUtils.isEmpty(s)) continue;
                if (!s.contains("AuthStatus")) {
                    if (TextUtils.isEmpty(s) || !s.contains("ErrorCode")) continue;
                    String value = CommandUtils.splitValue(s, "=");

                    // Refines a failed authentication, whatever the PON type. After AuthStatus=2,
                    // ErrorCode=1 gives LOID not existing, 2 gives a password error and 3 gives a
                    // LOID conflict; other codes keep the state set from AuthStatus. The tests use
                    // contains in that order, so a value such as 12 matches 1 first.
                    if (status.contains("2")) {
                        if (value.contains("1")) {
                            state = AcsRegStatus.REGISTER_STATE.REGISTER_OLT_FAIL_AUTH_LOID_NOT_EXIST;
                        } else if (value.contains("2")) {
                            state = AcsRegStatus.REGISTER_STATE.REGISTER_OLT_FAIL_AUTH_PASSWORD_ERROR;
                        } else if (value.contains("3")) {
                            state = AcsRegStatus.REGISTER_STATE.REGISTER_OLT_FAIL_AUTH_LOID_CONFLICT;
                        }
                    }
                } else {
                    status = CommandUtils.splitValue(s, "=");
                    // The checks use contains in the order 0 to 4, and the first hit wins. For
                    // example, AuthStatus=1 gives REGISTER_OLT_OK and AuthStatus=3 gives a
                    // password error. A value matching none of them leaves the earlier state.
                    if (status.contains("0")) {
                        state = AcsRegStatus.REGISTER_STATE.REGISTER_OLT;
                    } else if (status.contains("1")) {
                        state = AcsRegStatus.REGISTER_STATE.REGISTER_OLT_OK;
                    } else if (status.contains("2")) {
                        // Status 2 depends on the PON type: EPON reports a plain OLT failure, and
                        // any other type reports LOID not existing. Either may then be refined by
                        // a following ErrorCode line.
                        if (OnuSessionState.getInstance().getPonType() == OnuConst.PonType.EPON) {
                            state = AcsRegStatus.REGISTER_STATE.REGISTER_OLT_FAIL;
                        } else {
                            state = AcsRegStatus.REGISTER_STATE.REGISTER_OLT_FAIL_AUTH_LOID_NOT_EXIST;
                        }
                    } else if (status.contains("3")) {
                        state = AcsRegStatus.REGISTER_STATE.REGISTER_OLT_FAIL_AUTH_PASSWORD_ERROR;
                    } else if (status.contains("4")) {
                        state = AcsRegStatus.REGISTER_STATE.REGISTER_OLT_FAIL_AUTH_LOID_CONFLICT;
                    }
                }
            }
        }

        SenterLog.logError2("SystemOper", "parseOnuRegisterProgress_OLTReg: " + state.toString());
        return (V) new AcsRegStatus.RegisterProcess(state) {
            // Same grouping as in the connection parser, except that REGISTER_CHANNELING is not
            // listed and so, like any unlisted state, returns null. Every state this parser
            // produces maps to START or REGISTER_OLT.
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
