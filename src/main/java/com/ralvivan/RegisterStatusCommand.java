/*
 * Reads the user-info registration status through a shell session and wraps it in an
 * AcsRegStatus.RegisterProcess. execute queues the command with a fixed timeout. buildCommand
 * sends three lines: enter a shell, run cwmp getvalues on InternetGatewayDevice.X_CT-COM_UserInfo,
 * then exit. parseResponse pulls the Status and Result numbers from the reply and picks a
 * REGISTER_STATE from them. It then returns an object whose getRegisterProcess reports the stage
 * that state belongs to.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.AcsRegStatus;
import com.ralvivan.support.openapi.onu.bean.AcsRegStatus.REGISTER_PROCESS;
import com.ralvivan.support.openapi.onu.bean.AcsRegStatus.REGISTER_STATE;
import com.ralvivan.support.openapi.onu.bean.AcsRegStatus.RegisterProcess;
import com.ralvivan.support.util.SenterLog;

import java.text.ParseException;

@SuppressWarnings("unchecked")
class RegisterStatusCommand implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker executor) {
        if (executor != null) {
            Command command = new CommandTemplate();
            command.portIndex = OnuCommand2.EG_GET_TR069_REGISTER_STATUS_RESULT.ordinal();
            command.deviceName = OnuCommand2.EG_GET_TR069_REGISTER_STATUS_RESULT.toString();
            command.lastErrorCode = 196608;
            command.onuInfo = this;
            // The timeout is fixed at 51000 ms here instead of OnuDefaults.COMMAND_TIMEOUT.
            command.timeoutMs = 51000;
            executor.addRequest(command);
        }
    }

    @Override
    public <V> V parseResponse(String info) throws ParseException {
        // The raw reply is logged before the empty check, so a null reply is logged as the text
        // "null".
        SenterLog.logError2("mine", "原始数据:\r\n" + info + "\r\n");

        // REGISTER_POK survives only when status is 0 and result is none of 0, 1, 2 or 99.
        AcsRegStatus.REGISTER_STATE registerState = REGISTER_STATE.REGISTER_POK;
        if (TextUtils.isEmpty(info)) {
            throw new ParseException("命令没有返回", 0);
        }

        // 99 marks a key that was not found. The mapping below has its own branches for it on both
        // status and result.
        int status = 99; // X_CT-COM_UserInfo.Status，未找到时为99
        int result = 99; // X_CT-COM_UserInfo.Result，未找到时为99

        String[] arrays = info.split("\r\n");
        for (int index = 0; index < arrays.length; index++) {
            if (!TextUtils.isEmpty(arrays[index])) {
                if (arrays[index].contains("InternetGatewayDevice.X_CT-COM_UserInfo.Status")) {
                    // The number is read from the line after the key line, with "99" as the
                    // fallback. A key on the last line therefore also gives 99. For example, a
                    // Status line followed by "0" sets status to 0.
                    status = Integer.parseInt(index + 1 < arrays.length ? ResultParser.extractNumberOrDefault(arrays[index + 1], "99") : "99");
                } else if (arrays[index].contains("InternetGatewayDevice.X_CT-COM_UserInfo.Result")) {
                    result = Integer.parseInt(index + 1 < arrays.length ? ResultParser.extractNumberOrDefault(arrays[index + 1], "99") : "99");
                    // Scanning stops at the Result key. A Status key that appears only after it is
                    // never read and stays 99.
                    break;
                }
            }
        }

        SenterLog.logError2("mine", "下发结果-->" + result + ", registerStatus-->" + status);
        // Status 0 and 99 defer to result. For example, status 0 with result 1 gives REGISTER_OK,
        // and status 99 with result 7 keeps REGISTER_NOAUTH_NORESULT. Statuses 1 to 5 map
        // directly, and any other status, such as 6, gives REGISTER_DOWN_BUSINESS_FAIL.
        if (status == 0) {
            //检验result
            if (result == 0) {//0初始化
                registerState = REGISTER_STATE.REGISTER_DOWN_INIT;
            } else if (result == 1) { //1注册成功
                registerState = REGISTER_STATE.REGISTER_OK;
            } else if (result == 2) { //2注册失败
                registerState = REGISTER_STATE.REGISTER_DOWN_BUSINESS_FAIL;
            } else if (result == 99) { //无注册
                registerState = REGISTER_STATE.REGISTER_DOWN_BUSINESS_NO;
            }
        } else if (status == 1) {
            registerState = REGISTER_STATE.REGISTER_NOACCOUNT_NOLIMITED;
        } else if (status == 2) {
            registerState = REGISTER_STATE.REGISTER_NOUSER_NOLIMITED;
        } else if (status == 3) {
            registerState = REGISTER_STATE.REGISTER_NOMATCH_NOLIMITED;
        } else if (status == 4) {
            registerState = REGISTER_STATE.REGISTER_DOWN_TIMEOUT;
        } else if (status == 5) {
            registerState = REGISTER_STATE.REGISTER_REGISTED;
        } else if (status == 99) {
            registerState = REGISTER_STATE.REGISTER_NOAUTH_NORESULT;
            //检验result
            if (result == 0) {//0初始化
                registerState = REGISTER_STATE.REGISTER_DOWN_INIT;
            } else if (result == 1) { //1注册成功
                registerState = REGISTER_STATE.REGISTER_OK;
            } else if (result == 2) { //2注册失败
                registerState = REGISTER_STATE.REGISTER_DOWN_BUSINESS_FAIL;
            } else if (result == 99) { //无注册
                registerState = REGISTER_STATE.REGISTER_DOWN_BUSINESS_NO;
            }
        } else {
            registerState = REGISTER_STATE.REGISTER_DOWN_BUSINESS_FAIL;
        }

        // A final copy is made so the anonymous subclass below can capture it.
        final AcsRegStatus.REGISTER_STATE finalRegisterState = registerState;
        RegisterProcess regStatus = new RegisterProcess(finalRegisterState) {
            @Override
            public AcsRegStatus.REGISTER_PROCESS getRegisterProcess() {
                // Groups states into stages. For example, REGISTER_OK gives SUCCESS,
                // REGISTER_NOAUTH_NORESULT gives DOWN_BUSINESS, and REGISTER_REGISTED gives
                // REGISTER_ACS. A constant not listed leaves the switch and yields null.
                switch (finalRegisterState) {
                    case REGISTER_CHANNEL_FAIL:
                    case REGISTER_CHANNEL_OK:
                        return REGISTER_PROCESS.DOWN_MANAGER_CHANNEL;
                    case REGISTER_DOWN_BUSINESS_FAIL:
                    case REGISTER_DOWN_BUSINESS_NO:
                    case REGISTER_DOWN_BUSINESS_TIMEOUT:
                    case REGISTER_DOWN_INIT:
                    case REGISTER_DOWN_TIMEOUT:
                    case REGISTER_OK_DOWN_BUSINESS:
                    case REGISTER_NOAUTH_NORESULT:
                        return REGISTER_PROCESS.DOWN_BUSINESS;
                    case REGISTER_NOACCOUNT_LIMITED:
                    case REGISTER_NOACCOUNT_NOLIMITED:
                    case REGISTER_NOMATCH_LIMITED:
                    case REGISTER_NOMATCH_NOLIMITED:
                    case REGISTER_NOUSER_LIMITED:
                    case REGISTER_NOUSER_NOLIMITED:
                    case REGISTER_OLT_OK_CONNECT_ITMS:
                    case REGISTER_REGISTED:
                    case REGISTER_TIMEOUT:
                        return REGISTER_PROCESS.REGISTER_ACS;
                    case REGISTER_OLT:
                    case REGISTER_OLT_FAIL:
                    case REGISTER_OLT_OK:
                    case REGISTER_OLT_TIMEOUT:
                        return REGISTER_PROCESS.REGISTER_OLT;
                    case REGISTER_OK:
                        return REGISTER_PROCESS.SUCCESS;
                    case REGISTER_POK:
                        return REGISTER_PROCESS.START;
                }
                return null;
            }
        };
        return (V) regStatus;
    }

    @Override
    public String buildCommand(Object... args) {
        // Each line ends in \r\n, the same separator parseResponse splits the reply on.
        return "sh\r\n" +
                "cwmp " + "getvalues " + "InternetGatewayDevice.X_CT-COM_UserInfo" + "\r\n" +
                "exit\r\n";
    }
}
