/*
 * Reads the ONU's EPON registration and authentication state. execute builds a PonShellCommand
 * that carries this handler in onuInfo and hands it to the invoker. buildCommand supplies the
 * fixed shell text "sendcmd 71 pondbg getponlinkstate". parseResponse turns the shell's reply into
 * an EponAuthStatus.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.EponAuthStatus;
import com.ralvivan.support.openapi.onu.bean.XPonAuthCommon;

import java.text.ParseException;

@SuppressWarnings("FieldCanBeLocal")
class GetEponAuthStatusCommand implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker serverHelper) {
        // A null invoker makes the call a no-op, so no request is built or sent.
        if (serverHelper == null) {
            return;
        }
        Command command = new PonShellCommand();
        // The enum's ordinal and name identify this request to the invoker.
        command.portIndex = OnuCommand.E_GET_AUTHSTATUS.ordinal();
        command.deviceName = OnuCommand.E_GET_AUTHSTATUS.toString();
        command.lastErrorCode = 196608;
        command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
        command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
        command.onuInfo = this;
        serverHelper.addRequest(command);
    }

    @Override
    public <V> V parseResponse(String output) throws ParseException {
        // Starts as unregistered-unauthenticated, so a reply with no "epon Onu AuthState" line
        // still yields a definite state.
        EponAuthStatus status = new EponAuthStatus();
        status.setRegisterAuthState(XPonAuthCommon.RegisterAuthState.ONU_UNREGISTERED_UNAUTHENTICATED);
        // Null or empty output throws a ParseException at offset 0 instead of returning the
        // default.
        if (TextUtils.isEmpty(output)) {
            throw new ParseException("命令没有返回", 0);
        } else {
            // The reply is split on CRLF, and each matching line overwrites the state, so the last
            // matching line wins.
            String[] lines = output.split("\r\n");
            for (String line : lines) {
                if (!TextUtils.isEmpty(line)) {
                    if (line.contains("epon Onu AuthState")) {
                        String values = TextParser.extractFirstNumber(line);
                        // The contains checks run in the order 1, 2, 0. A value of "10" therefore
                        // matches "1" and gives registered-unauthenticated. A value with none of
                        // the three digits falls back to unregistered-unauthenticated.
                        if (values.contains("1")) {
                            status.setRegisterAuthState(XPonAuthCommon.RegisterAuthState.ONU_REGISTERED_UNAUTHENTICATED);
                        } else if (values.contains("2")) {
                            status.setRegisterAuthState(XPonAuthCommon.RegisterAuthState.ONU_UNREGISTERED_UNAUTHENTICATED);
                        } else if (values.contains("0")) {
                            status.setRegisterAuthState(XPonAuthCommon.RegisterAuthState.ONU_REGISTERED_AUTHENTICATED);
                        } else {
                            status.setRegisterAuthState(XPonAuthCommon.RegisterAuthState.ONU_UNREGISTERED_UNAUTHENTICATED);
                        }
                    }
                }
            }
        }
        return (V) status;
    }

    @Override
    public String buildCommand(Object... params) {
        return "sendcmd 71 pondbg getponlinkstate";
    }
}
