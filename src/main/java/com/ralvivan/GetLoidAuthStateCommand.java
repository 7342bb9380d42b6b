/*
 * Reads the LOID authentication result from the ONU and understands both GPON and EPON status
 * lines. execute hands a PonShellCommand carrying this handler to the invoker. buildCommand
 * returns the fixed "sendcmd 71 pondbg getloidinfo" text. parseResponse maps the digit reported on
 * the status line to a LoidAuthStatus.AuthStatus.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.LoidAuthStatus;

import java.text.ParseException;

@SuppressWarnings("FieldCanBeLocal")
class GetLoidAuthStateCommand implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker serverHelper) {
        // serverHelper is used without a null check, so callers must pass a live invoker.
        Command command = new PonShellCommand();
        command.portIndex = OnuCommand.EG_GET_LOID_AUTH_STATE.ordinal();
        command.deviceName = OnuCommand.EG_GET_LOID_AUTH_STATE.toString();
        command.lastErrorCode = 196608;
        command.onuInfo = this;
        serverHelper.addRequest(command);
    }

    @Override
    public <V> V parseResponse(String output) throws ParseException {
        LoidAuthStatus state = new LoidAuthStatus();
        // Null or empty output throws a ParseException at offset 0.
        if (TextUtils.isEmpty(output)) {
            throw new ParseException("命令没有返回", 0);
        } else {
            String[] lines = output.split("\r\n");
            // FAIL_AUTH_INIT is the result when no LoidState line appears in the reply.
            LoidAuthStatus.AuthStatus as = LoidAuthStatus.AuthStatus.FAIL_AUTH_INIT;
            for (String line : lines) {
                // GPON codes map as follows: 0 is init failure, 1 is success, 2 is LOID not found,
                // 3 is a wrong password, 4 is a LOID conflict and 5 is register complete. The
                // contains checks run in ascending order, so "12" matches "1" and gives SUCCESS. A
                // value matching none of them keeps the previous result.
                if (line.contains("gpon Onu LoidState")) {
                    String values = TextParser.extractFirstNumber(line);
                    if (values.contains("0")) {
                        as = LoidAuthStatus.AuthStatus.FAIL_AUTH_INIT;
                    } else if (values.contains("1")) {
                        as = LoidAuthStatus.AuthStatus.SUCCESS;
                    } else if (values.contains("2")) {
                        as = LoidAuthStatus.AuthStatus.FAIL_AUTH_LOID_NOT_EXIST;
                    } else if (values.contains("3")) {
                        as = LoidAuthStatus.AuthStatus.FAIL_AUTH_PASSWORD_ERROR;
                    } else if (values.contains("4")) {
                        as = LoidAuthStatus.AuthStatus.FAIL_AUTH_LOID_CONFLICT;
                    } else if (values.contains("5")) {
                        as = LoidAuthStatus.AuthStatus.FAIL_AUTH_REGISTER_COMPLETE;
                    }
                } else if (line.contains("epon Onu LoidState")) {
                    // EPON uses a different scale: 0 is success, and 1 and 2 both map to
                    // FAIL_AUTH_INIT. Any other value leaves the result untouched.
                    String values = TextParser.extractFirstNumber(line);
                    if (values.contains("0")) {
                        as = LoidAuthStatus.AuthStatus.SUCCESS;
                    } else if (values.contains("1")) {
                        as = LoidAuthStatus.AuthStatus.FAIL_AUTH_INIT;
                    } else if (values.contains("2")) {
                        as = LoidAuthStatus.AuthStatus.FAIL_AUTH_INIT;
                    }
                }
            }
            // A later matching line overrides an earlier one, so the last recognised code decides
            // the stored status.
            state.setAuthStatus(as);
            return (V) state;
        }
    }

    @Override
    public String buildCommand(Object... params) {
        return "sendcmd 71 pondbg getloidinfo";
    }
}
