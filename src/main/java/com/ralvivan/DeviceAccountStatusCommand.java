/*
 * Sends "tcapi show deviceAccount_Entry" and reduces the registerStatus and registerResult values
 * in the reply to a single ItmsStatus.IssueResult. That result is returned inside an ItmsStatus
 * whose other two slots are null. execute hands a DefaultResultCommand tagged
 * EG_GET_ENTRY_DEVICE_ACCOUNT and linked to this handler to the invoker.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.ItmsStatus;

import java.text.ParseException;

class DeviceAccountStatusCommand implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker h) {
        if (h != null) {
            final Command cmd = new DefaultResultCommand();
            cmd.portIndex = OnuCommandId.EG_GET_ENTRY_DEVICE_ACCOUNT.ordinal();
            cmd.deviceName = OnuCommandId.EG_GET_ENTRY_DEVICE_ACCOUNT.toString();
            cmd.lastErrorCode = 196608;
            cmd.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            cmd.onuInfo = this;
            h.addRequest(cmd);
        }
    }

    @Override
    public String buildCommand(Object... args) {
        StringBuilder cmdText = new StringBuilder();
        cmdText.append("tcapi show deviceAccount_Entry");
        return cmdText.toString();
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        // Any combination that the decision below does not cover keeps this default.
        ItmsStatus.IssueResult issueResult = ItmsStatus.IssueResult.ITMS_NOT_ISSUE_CONFIG;
        if (TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }
        String[] split = response.split("\r\n");
        // 99 marks a value that was not found or was empty.
        int registerStatus = 99;
        int registerResult = 99;
        for (String item : split) {
            if (TextUtils.isEmpty(item)) {
                continue;
            }

            if (item.contains("registerStatus")) {
                String value = TextParser.extractValue(item);
                if (!TextUtils.isEmpty(value)) {
                    registerStatus = Integer.parseInt(value);
                }
            } else if (item.contains("registerResult")) {
                String value = TextParser.extractValue(item);
                registerResult = TextUtils.isEmpty(value) ? 99 : Integer.parseInt(value);
                // Reading stops at the first registerResult line, so a registerStatus line that
                // comes after it is ignored.
                break;
            }
        }

        // Status 0 maps results 0, 1, 2 and 99 to issuing, success, fail and not issued, and other
        // results keep the default. For example, status 0 with result 1 gives ITMS_ISSUED_SUCCESS.
        if (0 == registerStatus) {
            switch (registerResult) {
                case 0:
                    issueResult = ItmsStatus.IssueResult.ITMS_IS_ISSUING_CONFIG;
                    break;
                case 1:
                    issueResult = ItmsStatus.IssueResult.ITMS_ISSUED_SUCCESS;
                    break;
                case 2:
                    issueResult = ItmsStatus.IssueResult.ITMS_ISSUED_FAIL;
                    break;
                case 99:
                    issueResult = ItmsStatus.IssueResult.ITMS_NOT_ISSUE_CONFIG;
                    break;
            }
        } else if (5 == registerStatus) {
            // Status 5 counts as success only with result 0, and any other result keeps
            // ITMS_NOT_ISSUE_CONFIG.
            if (0 == registerResult) {
                issueResult = ItmsStatus.IssueResult.ITMS_ISSUED_SUCCESS;
            }
        } else if (99 == registerStatus) {
            if (99 == registerResult) {
                issueResult = ItmsStatus.IssueResult.ITMS_NOT_ISSUE_CONFIG;
            }
        } else {
            // Any status other than 0, 5 or 99, such as 3, gives ITMS_ISSUED_FAIL whatever the
            // result.
            issueResult = ItmsStatus.IssueResult.ITMS_ISSUED_FAIL;
        }

        return (V) new ItmsStatus(null, issueResult, null);
    }
}
