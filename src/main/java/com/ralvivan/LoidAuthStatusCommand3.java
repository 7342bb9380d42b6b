/*
 * Reads the LOID authentication state of the ONU's PON link and maps it to a
 * LoidAuthStatus.AuthStatus. buildCommand picks the EPON or GPON LOIDAuth table from the
 * OnuSessionState singleton and logs the text under tag. parseResponse reads the AuthStatus line
 * and can then refine the result from a later ErrorCode line. The PON type is read again while
 * parsing and decides how status 2 is mapped.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.OnuConst;
import com.ralvivan.support.openapi.onu.bean.LoidAuthStatus;
import com.ralvivan.support.util.SenterLog;

import java.text.ParseException;

class LoidAuthStatusCommand3 implements OnuCommandHandler {

    /**
     * Fully qualified class name, used as the debug log tag.
     */
    private final String tag = getClass().getName().toString();

    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker != null) {
            Command command = new DefaultResultCommand();
            command.portIndex = OnuCommandId.EG_GET_XPON_LOID_AUTH_STATUS.ordinal();
            command.deviceName = OnuCommandId.EG_GET_XPON_LOID_AUTH_STATUS.toString();
            command.lastErrorCode = 196608;
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;
            invoker.addRequest(command);
        }
    }

    @Override
    public String buildCommand(Object... params) {
        String table = "";
        if (OnuSessionState.getInstance().getPonType() == OnuConst.PonType.EPON) {
            table = "EPON";
        } else {
            table = "GPON";
        }
        SenterLog.logDebug(tag, String.format("tcapi show %s_LOIDAuth", table));
        return String.format("tcapi show %s_LOIDAuth", table);
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        V result;
        // If no AuthStatus or ErrorCode line matches, the bean keeps the status that
        // LoidAuthStatus starts with.
        LoidAuthStatus loidAuthBean = new LoidAuthStatus();
        if (TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }
        String[] responses = response.split("\r\n");
        // preLine carries the AuthStatus value forward to later lines. It stays empty until an
        // AuthStatus line is seen, so an ErrorCode line that comes before it changes nothing.
        String preLine = "";
        if (responses.length > 0) {
            for (String line : responses) {
                if (line.contains("AuthStatus")) {
                    preLine = TextParser.splitValue(line, "=");
                    // The digits are tested with contains in this order, so a value holding
                    // several digits takes the first match. For example, "10" is read as
                    // FAIL_AUTH_INIT because 0 is tested before 1.
                    if (preLine.contains("0")) {
                        loidAuthBean.setAuthStatus(LoidAuthStatus.AuthStatus.FAIL_AUTH_INIT);
                    } else if (preLine.contains("1")) {
                        loidAuthBean.setAuthStatus(LoidAuthStatus.AuthStatus.SUCCESS);
                    } else if (preLine.contains("2")) {
                        // Status 2 on its own means FAIL on EPON and LOID-not-exist on any other
                        // PON type. A following ErrorCode line can replace either result.
                        if (OnuSessionState.getInstance().getPonType() == OnuConst.PonType.EPON) {
                            loidAuthBean.setAuthStatus(LoidAuthStatus.AuthStatus.FAIL);
                        } else {
                            loidAuthBean.setAuthStatus(LoidAuthStatus.AuthStatus.FAIL_AUTH_LOID_NOT_EXIST);
                        }
                    } else if (preLine.contains("3")) {
                        loidAuthBean.setAuthStatus(LoidAuthStatus.AuthStatus.FAIL_AUTH_PASSWORD_ERROR);
                    } else if (preLine.contains("4")) {
                        loidAuthBean.setAuthStatus(LoidAuthStatus.AuthStatus.FAIL_AUTH_LOID_CONFLICT);
                    }
                } else if (line.contains("ErrorCode")) {
                    String code = TextParser.splitValue(line, "=");
                    // ErrorCode counts only when the status held 2. Code 1 maps to LOID not exist,
                    // 2 to password error and 3 to LOID conflict, and other codes keep the earlier
                    // status. For example, AuthStatus=2 followed by ErrorCode=2 ends as
                    // FAIL_AUTH_PASSWORD_ERROR even on EPON.
                    if (preLine.contains("2")) {
                        if (code.contains("1")) {
                            loidAuthBean.setAuthStatus(LoidAuthStatus.AuthStatus.FAIL_AUTH_LOID_NOT_EXIST);
                        } else if (code.contains("2")) {
                            loidAuthBean.setAuthStatus(LoidAuthStatus.AuthStatus.FAIL_AUTH_PASSWORD_ERROR);
                        } else if (code.contains("3")) {
                            loidAuthBean.setAuthStatus(LoidAuthStatus.AuthStatus.FAIL_AUTH_LOID_CONFLICT);
                        }
                    }
                }
            }
        }
        result = (V) loidAuthBean;
        return result;
    }
}
