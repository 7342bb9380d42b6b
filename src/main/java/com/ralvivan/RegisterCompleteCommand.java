/*
 * Reads the device-account table to find how far TR-069 registration with the ACS, and the
 * business download after it, have got. execute queues a request bound to this handler, and
 * buildCommand returns the fixed tcapi show line. The static parseRegisterComplete pulls the first
 * number from the registerStatus and registerResult lines and combines the two into a registration
 * state. It then wraps that state in a RegisterProcess mapping it onto a coarse stage.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.AcsRegStatus;
import com.ralvivan.support.util.SenterLog;

import java.text.ParseException;

class RegisterCompleteCommand implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker invoker) {
        // A null invoker queues nothing. Otherwise the request is tagged with the
        // register-complete command id and holds this handler as onuInfo.
        if (invoker != null) {
            Command request = new DefaultResultCommand();
            request.portIndex = OnuCommandId.EG_GET_TR069ACS_REGISTER_COMPLETE.ordinal();
            request.deviceName = OnuCommandId.EG_GET_TR069ACS_REGISTER_COMPLETE.toString();
            request.lastErrorCode = 196608;

            request.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            request.onuInfo = this;

            invoker.addRequest(request);
        }
    }

    @Override
    public String buildCommand(Object... param) {
        return "tcapi show deviceAccount_Entry";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return parseRegisterComplete(response);
    }

    /**
     * registerStatus:
     * "0": 初始状态Init，
     * "1": 没有ACS account且不限制登录
     * "2": 没有ACS username且不限制登录
     * "3": 配置ACS account username password与ACS返回的401信息不匹配且不限制登录
     * "4": 注册超时
     * "5": 注册成功
     */
    public static <V> V parseRegisterComplete(String result) throws ParseException {
        // An empty or null result skips all parsing and keeps REGISTER_POK, which is reported as
        // START.
        AcsRegStatus.REGISTER_STATE state = AcsRegStatus.REGISTER_STATE.REGISTER_POK;
        SenterLog.logError2("SystemOper", "parseOnuRegisterProgress_COMPLETE: ");
        if (!TextUtils.isEmpty(result)) {
            SenterLog.logError2("SystemOper", "parseOnuRegisterProgress_COMPLETE: " + result);
            String[] res = result.split("\r\n");
            // 99 marks a field as not found. It stays when the line is missing or when no number
            // can be extracted from it.
            int complete = 99;
            int status = 99;
            for (String s : res) {
                String value;
                s = s.trim();
                if (TextUtils.isEmpty(s)) continue;
                SenterLog.logInfo("acs", "检测到注册状态-->" + s);
                // registerStatus lines are only seen before the first registerResult line, where
                // the loop stops. A later registerStatus line replaces an earlier one.
                if (s.contains("registerStatus")) {
                    value = ResponseParser.extractFirstNumber(s);
                    if (!TextUtils.isEmpty(value)) {
                        status = Integer.parseInt(value);
                    }
                    continue;
                }

                if (s.contains("registerResult")) {
                    value = ResponseParser.extractFirstNumber(s);
                    if (!TextUtils.isEmpty(value)) {
                        complete = Integer.parseInt(value);
                    }
                    // the first result line ends the scan
                    break;
                }
            }

            // Status 0 defers to the result: 1 gives REGISTER_OK, 2 a business download failure, 0
            // the download init state, and 99 (no result line) no download. Any other result, e.g.
            // 7, leaves REGISTER_POK. Example: registerStatus=0 with registerResult=1 ends as
            // REGISTER_OK and stage SUCCESS.
            if (status == 0) {
                switch (complete) {
                    case 1:
                        state = AcsRegStatus.REGISTER_STATE.REGISTER_OK;
                        break;
                    case 2:
                        state = AcsRegStatus.REGISTER_STATE.REGISTER_DOWN_BUSINESS_FAIL;
                        break;
                    case 0:
                        state = AcsRegStatus.REGISTER_STATE.REGISTER_DOWN_INIT;
                        break;
                    case 99:
                        state = AcsRegStatus.REGISTER_STATE.REGISTER_DOWN_BUSINESS_NO;
                        break;
                    default:
                        break;
                }
            } else if (status == 1) {
                // Statuses 1 to 5 map one-to-one, whatever the result line says. For example,
                // registerStatus=5 gives REGISTER_REGISTED, reported as REGISTER_ACS, and 4 gives
                // REGISTER_DOWN_TIMEOUT, reported as DOWN_BUSINESS.
                state = AcsRegStatus.REGISTER_STATE.REGISTER_NOACCOUNT_NOLIMITED;
            } else if (status == 2) {
                state = AcsRegStatus.REGISTER_STATE.REGISTER_NOUSER_NOLIMITED;
            } else if (status == 3) {
                state = AcsRegStatus.REGISTER_STATE.REGISTER_NOMATCH_NOLIMITED;
            } else if (status == 4) {
                state = AcsRegStatus.REGISTER_STATE.REGISTER_DOWN_TIMEOUT;
            } else if (status == 5) {
                state = AcsRegStatus.REGISTER_STATE.REGISTER_REGISTED;
            } else if (status == 99) {
                // A missing registerStatus line, or one with no number, ends here as
                // REGISTER_NOAUTH_NORESULT, which is reported as DOWN_BUSINESS.
                state = AcsRegStatus.REGISTER_STATE.REGISTER_NOAUTH_NORESULT;
            } else {
                // Any other status, e.g. 6, is treated as a business download failure.
                state = AcsRegStatus.REGISTER_STATE.REGISTER_DOWN_BUSINESS_FAIL;
            }

        }

        SenterLog.logError2("SystemOper", "parseOnuRegisterProgress_COMPLETE: " + state.toString());
        return (V) new AcsRegStatus.RegisterProcess(state) {
            // Narrower than the other two parsers' mappings: the OLT authentication failure states
            // and REGISTER_CHANNELING are not listed and return null. Every state this parser can
            // produce is covered.
            @Override
            public AcsRegStatus.REGISTER_PROCESS getRegisterProcess() {
                switch (registerState) {
                    case REGISTER_POK:
                        return AcsRegStatus.REGISTER_PROCESS.START;
                    case REGISTER_OLT:
                    case REGISTER_OLT_FAIL:
                    case REGISTER_OLT_TIMEOUT:
                    case REGISTER_OLT_OK:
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
