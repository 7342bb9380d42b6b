/*
 * Reads the device account entry and turns it into an AcsRegStatus.RegisterProcess. parseResponse
 * delegates to the static parseRegisterProgress. That method pulls integer registerStatus and
 * registerResult values out of the reply lines and maps the pair to a REGISTER_STATE. It then
 * wraps the state in an anonymous RegisterProcess that groups states into coarser REGISTER_PROCESS
 * stages. The input and the chosen state are logged through LogUtil2.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.AcsRegStatus;
import com.ralvivan.support.util.LogUtil2;

import java.text.ParseException;

class RegisterProgressCommand implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker != null) {
            Command command = new RestoreDefaultCommand2();
            command.portIndex = CommandId2.EG_GET_TR069ACS_REGISTER_COMPLETE.ordinal();
            command.deviceName = CommandId2.EG_GET_TR069ACS_REGISTER_COMPLETE.toString();
            command.lastErrorCode = 196608;
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;
            invoker.addRequest(command);
        }
    }

    @Override
    public String buildCommand(Object... params) {
        return "tcapi show deviceAccount_Entry";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return parseRegisterProgress(response);
    }

    /**
     * Being static, this can be called with a reply string alone; the RegisterProcess it returns
     * is cast unchecked to V.
     */
    public static <V> V parseRegisterProgress(String str) throws ParseException {
        LogUtil2.record("SystemOper", "parseOnuRegisterProgress_COMPLETE: ");
        String[] strs;
        // REGISTER_POK is the result for a null or empty reply. It is also the result when the
        // status is 0 and the result is anything other than 0, 1, 2 or 99.
        AcsRegStatus.REGISTER_STATE registStatus = AcsRegStatus.REGISTER_STATE.REGISTER_POK;

        // 99 marks a value that was not found in the reply, and both switches below treat it as
        // its own case.
        int registerStatus = 99;
        int registerResult = 99;

        if (!TextUtils.isEmpty(str)) {
            LogUtil2.record("SystemOper", "parseOnuRegisterProgress_COMPLETE: " + str);

            strs = str.split("\r\n");
            for (String s : strs) {
                // Lines are trimmed and blank ones are skipped, so whitespace around the CRLF
                // breaks is ignored.
                s = s.trim();
                if (TextUtils.isEmpty(s)) {
                    continue;
                }
                LogUtil2.d("acs", "检测到注册状态-->" + s);
                if (s.contains("registerStatus")) {
                    s = CommandResultParser.parseUnknownError(s);
                    if (!TextUtils.isEmpty(s)) {
                        // Integer.parseInt throws NumberFormatException on non-numeric text, and
                        // that exception propagates out of this method.
                        registerStatus = Integer.parseInt(s);
                    }
                } else if (s.contains("registerResult")) {
                    s = CommandResultParser.parseUnknownError(s);
                    if (!TextUtils.isEmpty(s)) {
                        registerResult = Integer.parseInt(s);
                    }
                    // The scan stops at the first registerResult line, so any registerStatus line
                    // after it is ignored. Several status lines before it leave the last one's
                    // value.
                    break;
                }
            }

            // Status 0 is refined by the result. For example, if parseUnknownError gives 0 for the
            // status line and 1 for the result line, the state is REGISTER_OK; with no result line
            // (99) it is REGISTER_DOWN_BUSINESS_NO.
            switch (registerStatus) {
                case 0:
                    switch (registerResult) {
                        case 0:
                            registStatus = AcsRegStatus.REGISTER_STATE.REGISTER_DOWN_INIT;
                            break;
                        case 1:
                            registStatus = AcsRegStatus.REGISTER_STATE.REGISTER_OK;
                            break;

                        case 2:
                            registStatus = AcsRegStatus.REGISTER_STATE.REGISTER_DOWN_BUSINESS_FAIL;
                            break;

                        case 99:
                            registStatus = AcsRegStatus.REGISTER_STATE.REGISTER_DOWN_BUSINESS_NO;
                            break;
                    }
                    break;
                case 1:
                    registStatus = AcsRegStatus.REGISTER_STATE.REGISTER_NOACCOUNT_NOLIMITED;
                    break;
                case 2:
                    registStatus = AcsRegStatus.REGISTER_STATE.REGISTER_NOUSER_NOLIMITED;
                    break;
                case 3:
                    registStatus = AcsRegStatus.REGISTER_STATE.REGISTER_NOMATCH_NOLIMITED;
                    break;
                case 4:
                    registStatus = AcsRegStatus.REGISTER_STATE.REGISTER_DOWN_TIMEOUT;
                    break;
                case 5:
                    registStatus = AcsRegStatus.REGISTER_STATE.REGISTER_REGISTED;
                    break;
                // A reply with no status line lands here. Any status outside 0..5 and 99 falls to
                // the default case and gives REGISTER_DOWN_BUSINESS_FAIL.
                case 99:
                    registStatus = AcsRegStatus.REGISTER_STATE.REGISTER_NOAUTH_NORESULT;
                    break;
                default:
                    registStatus = AcsRegStatus.REGISTER_STATE.REGISTER_DOWN_BUSINESS_FAIL;
                    break;
            }
        }
        LogUtil2.record("SystemOper", "parseOnuRegisterProgress_COMPLETE: " + registStatus.toString());
        final AcsRegStatus.REGISTER_STATE finalRegistStatus = registStatus;
        // The chosen state is passed to the RegisterProcess constructor, and the override below
        // maps the inherited registerState to a stage.
        AcsRegStatus.RegisterProcess registerProgress = new AcsRegStatus.RegisterProcess(finalRegistStatus) {
            @Override
            public AcsRegStatus.REGISTER_PROCESS getRegisterProcess() {
                // Of the states this parser produces, REGISTER_OK gives SUCCESS and REGISTER_POK
                // gives START. REGISTER_REGISTED and the three NOLIMITED states give REGISTER_ACS,
                // and the rest give DOWN_BUSINESS.
                switch (registerState) {
                    case REGISTER_OK_DOWN_BUSINESS:
                    case REGISTER_DOWN_BUSINESS_NO:
                    case REGISTER_NOAUTH_NORESULT:
                    case REGISTER_DOWN_BUSINESS_FAIL:
                    case REGISTER_DOWN_INIT:
                    case REGISTER_DOWN_BUSINESS_TIMEOUT:
                    case REGISTER_DOWN_TIMEOUT:
                        return AcsRegStatus.REGISTER_PROCESS.DOWN_BUSINESS;

                    case REGISTER_REGISTED:
                    case REGISTER_NOUSER_NOLIMITED:
                    case REGISTER_NOUSER_LIMITED:
                    case REGISTER_NOMATCH_NOLIMITED:
                    case REGISTER_NOMATCH_LIMITED:
                    case REGISTER_NOACCOUNT_NOLIMITED:
                    case REGISTER_NOACCOUNT_LIMITED:
                    case REGISTER_OLT_OK_CONNECT_ITMS:
                    case REGISTER_TIMEOUT:
                        return AcsRegStatus.REGISTER_PROCESS.REGISTER_ACS;

                    case REGISTER_CHANNEL_OK:
                    case REGISTER_CHANNEL_FAIL:
                        return AcsRegStatus.REGISTER_PROCESS.DOWN_MANAGER_CHANNEL;

                    case REGISTER_OLT_TIMEOUT:
                    case REGISTER_OLT_FAIL:
                    case REGISTER_OLT_OK:
                    case REGISTER_OLT:
                        return AcsRegStatus.REGISTER_PROCESS.REGISTER_OLT;

                    case REGISTER_POK:
                        return AcsRegStatus.REGISTER_PROCESS.START;

                    case REGISTER_OK:
                        return AcsRegStatus.REGISTER_PROCESS.SUCCESS;
                }
                // Any state not listed in the switch yields a null stage.
                return null;
            }
        };
        return (V) registerProgress;
    }
}
