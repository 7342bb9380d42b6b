/*
 * Queries the PON link state and maps the registration state number printed by the device to a
 * GponAuthStatus. parseResponse starts from unregistered and unauthenticated, scans each CRLF line
 * containing "gpon Onu RegState", and sets RegStatus from the first number on that line. Only the
 * OPERATION branch also marks the ONU registered and authenticated. execute hands the invoker a
 * PonShellCommand for G_GET_AUTHSTATUS with the shared command timeout.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.GponAuthStatus;
import com.ralvivan.support.openapi.onu.bean.XPonAuthCommon;

import java.text.ParseException;

/**
 * 获取GPON注册认证状态
 */
class GponAuthStatusCommand implements OnuCommandHandler {

    //<editor-fold desc="API">

    /**
     * 获取到的命令字：sendcmd 71 pondbg getponlinkstate
     */
    @Override
    public String buildCommand(Object... args) {
        return "sendcmd 71 pondbg getponlinkstate";
    }


    /**
     * 解析含有 "gpon Onu RegState" 的行，取其中的状态数字<br>
     *
     * @param result
     * @param <V>    {@link GponAuthStatus} <br>
     *               {@link GponAuthStatus#setRegisterAuthState(XPonAuthCommon.RegisterAuthState)} <br>
     *               {@link GponAuthStatus#setRegStatus(GponAuthStatus.RegStatus)} <br>
     * @throws ParseException
     */
    @Override
    public <V> V parseResponse(String result) throws ParseException {
        GponAuthStatus gponAuthStatus = new GponAuthStatus();
        //默认状态：未注册未认证
        gponAuthStatus.setRegisterAuthState(XPonAuthCommon.RegisterAuthState.ONU_UNREGISTERED_UNAUTHENTICATED);

        // The default status object is already built, but an empty reply still throws
        // ParseException rather than returning it.
        if (TextUtils.isEmpty(result)) {
            throw new ParseException("命令没有返回", 0);
        }

        String[] arr1 = result.split("\r\n");

        for (String s : arr1) {
            if (TextUtils.isEmpty(s)) {
                continue;
            }

            // Every matching line is handled, so the last one decides RegStatus, while an
            // authenticated mark set by an earlier line is never cleared. With no matching line,
            // RegStatus is never set.
            if (s.contains("gpon Onu RegState")) {
                String str = TextParser.extractFirstNumber(s);
                GponAuthStatus.RegStatus tagStatus = GponAuthStatus.RegStatus.REG_INIT;
                // The checks ask whether the number contains a digit, in order 1 to 8, so the
                // first listed digit found wins: "5" gives REG_OPERATION, "15" gives REG_INIT, and
                // "9" or "0" keeps REG_INIT.
                if (str.contains("1")) {
                    //初始化
                    tagStatus = GponAuthStatus.RegStatus.REG_INIT;
                } else if (str.contains("2")) {
                    //STANDBY
                    tagStatus = GponAuthStatus.RegStatus.REG_STANDBY;
                } else if (str.contains("3")) {
                    //SEND SN
                    tagStatus = GponAuthStatus.RegStatus.REG_SN;
                } else if (str.contains("4")) {
                    //RANGING
                    tagStatus = GponAuthStatus.RegStatus.REG_RANGING;
                } else if (str.contains("5")) {
                    //OPERATION
                    tagStatus = GponAuthStatus.RegStatus.REG_OPERATION;
                    gponAuthStatus.setRegisterAuthState(XPonAuthCommon.RegisterAuthState.ONU_REGISTERED_AUTHENTICATED);
                } else if (str.contains("6")) {
                    //POPUP
                    tagStatus = GponAuthStatus.RegStatus.REG_POPUP;
                } else if (str.contains("7")) {
                    //EMERGENCY STOP
                    tagStatus = GponAuthStatus.RegStatus.REG_EMERGENCY_STOP;
                } else if (str.contains("8")) {
                    tagStatus = GponAuthStatus.RegStatus.REG_INVALID_STATE;
                }
                gponAuthStatus.setRegStatus(tagStatus);
            }
        }

        return (V) gponAuthStatus;
    }
    //</editor-fold>

    @Override
    public void execute(CommandInvoker onuExecutor) {
        // With a null invoker nothing is added and no error is raised.
        if (onuExecutor != null) {
            Command command = new PonShellCommand();
            command.portIndex = OnuCommand.G_GET_AUTHSTATUS.ordinal();
            command.deviceName = OnuCommand.G_GET_AUTHSTATUS.toString();
            command.lastErrorCode = 65536;
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;
            onuExecutor.addRequest(command);
        }
    }
}
