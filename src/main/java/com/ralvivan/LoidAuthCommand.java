package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.LoidAuthStatus;

import java.text.ParseException;

/**
 * Reads the LOID authentication state through mdm getpv and maps the numeric parameter value to a
 * LoidAuthStatus.
 */
class LoidAuthCommand implements OnuCommandHandler {
    /**
     * The request waits 17000 ms, or 17 s, through timeoutMs.
     */
    private static final int TIMEOUT = 17000;

    @Override
    public void execute(CommandInvoker receiver) {
        if (receiver != null) {
            Command request = new CommandTemplate();
            request.portIndex = OnuCommand2.G_GET_LOID_AUTH.ordinal();
            request.deviceName = OnuCommand2.G_GET_LOID_AUTH.toString();
            request.lastErrorCode = 65536;
            request.timeoutMs = TIMEOUT;
            request.onuInfo = this;
            receiver.addRequest(request);
        }
    }

    @Override
    public String buildCommand(Object... args) {
        return "mdm getpv InternetGatewayDevice.X_ITU_T_ORG.G_984_4.EquipmentManagement.LOID.AuthenticationStates";
    }

    @Override
    public <V> V parseResponse(String rawResponse) throws ParseException {
        if (!TextUtils.isEmpty(rawResponse)) {
            LoidAuthStatus status = new LoidAuthStatus();
            status.setAuthStatus(LoidAuthStatus.AuthStatus.FAIL_AUTH_INIT);

            String[] lines = rawResponse.split("\r\n");
            for (String line : lines) {
                // Only the first "Param value=" line is used, and the method returns as soon as it
                // is parsed.
                if (!TextUtils.isEmpty(line) && line.contains("Param value=")) {
                    // A value that is not an integer makes parseInt throw NumberFormatException,
                    // not ParseException.
                    int status2 = Integer.parseInt(TextParser.splitValue(line, "="));
                    switch (status2) {
                        case 0:
                            status.setAuthStatus(LoidAuthStatus.AuthStatus.FAIL_AUTH_INIT);
                            break;
                        case 1:
                            status.setAuthStatus(LoidAuthStatus.AuthStatus.SUCCESS);
                            break;
                        case 2:
                            status.setAuthStatus(LoidAuthStatus.AuthStatus.FAIL_AUTH_LOID_NOT_EXIST);
                            break;
                        case 3:
                            status.setAuthStatus(LoidAuthStatus.AuthStatus.FAIL_AUTH_PASSWORD_ERROR);
                            break;
                        case 4:
                            status.setAuthStatus(LoidAuthStatus.AuthStatus.FAIL_AUTH_LOID_CONFLICT);
                            break;
                        case 5:
                            status.setAuthStatus(LoidAuthStatus.AuthStatus.FAIL_AUTH_REGISTER_COMPLETE);
                            break;
                        // Codes outside 0 to 5 fall back to FAIL_AUTH_INIT, the same as 0.
                        default:
                            status.setAuthStatus(LoidAuthStatus.AuthStatus.FAIL_AUTH_INIT);
                    }
                    return (V) status;
                }
            }
        }
        // An empty reply and a reply with no "Param value=" line both end here.
        throw new ParseException("命令没有返回", 0);
    }
}
