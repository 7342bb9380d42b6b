/*
 * Works out the ITMS configuration issue state from the registerStatus and registerResult numbers
 * printed by "tcapi show deviceAccount_Entry". execute queues the request under
 * EG_GET_ENTRY_DEVICE_ACCOUNT. parseResponse reads both numbers, maps the pair to an
 * ItmsStatus.IssueResult, and wraps that result in an ItmsStatus whose other two arguments are
 * null.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.ItmsStatus;

import java.text.ParseException;

class EntryDeviceAccountCmd implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker != null) {
            RestoreDefaultCommand2 command = new RestoreDefaultCommand2();
            command.portIndex = CommandId2.EG_GET_ENTRY_DEVICE_ACCOUNT.ordinal();
            command.deviceName = CommandId2.EG_GET_ENTRY_DEVICE_ACCOUNT.toString();
            command.lastErrorCode = 196608;
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;
            invoker.addRequest(command);
        }
    }

    @Override
    public String buildCommand(Object... args) {
        return "tcapi show deviceAccount_Entry";
    }

    @Override
    public <V> V parseResponse(final String response) throws ParseException {
        ItmsStatus.IssueResult itmsIssueConfig = ItmsStatus.IssueResult.ITMS_NOT_ISSUE_CONFIG;


        if (!TextUtils.isEmpty(response)) {
            // 99 marks a value that was not found or had no number, and it takes part in the
            // mapping below like any other code.
            int status = 99;
            int iResult = 99;
            for (String line : response.split("\r\n")) {
                if (TextUtils.isEmpty(line)) continue;
                // A registerStatus line that comes after registerResult is never read, because the
                // loop stops at registerResult.
                if (line.contains("registerStatus")) {
                    String value = CommandResultParser.extractFirstNumber(line);
                    if (!TextUtils.isEmpty(value)) {
                        status = Integer.parseInt(value);
                    }
                } else if (line.contains("registerResult")) {
                    String value = CommandResultParser.extractFirstNumber(line);
                    if (!TextUtils.isEmpty(value)) {
                        iResult = Integer.parseInt(value);
                    }
                    break;//遍历结束了
                }

            }
            // Starting from ITMS_NOT_ISSUE_CONFIG: status 0 picks issuing, success or fail for
            // result 0, 1 or 2, and status 5 with result 0 is success. Any status other than 0, 5
            // or 99 is fail whatever the result. Every other pairing under 0, 5 or 99 keeps the
            // starting value, so status 5 with result 1 reads as not issued.
            switch (status) {
                case 0:
                    switch (iResult) {
                        case 0:
                            itmsIssueConfig = ItmsStatus.IssueResult.ITMS_IS_ISSUING_CONFIG;
                            break;
                        case 1:
                            itmsIssueConfig = ItmsStatus.IssueResult.ITMS_ISSUED_SUCCESS;
                            break;
                        case 2:
                            itmsIssueConfig = ItmsStatus.IssueResult.ITMS_ISSUED_FAIL;
                            break;
                        case 99:
                            itmsIssueConfig = ItmsStatus.IssueResult.ITMS_NOT_ISSUE_CONFIG;
                            break;
                    }
                    break;
                case 5:
                    switch (iResult) {
                        case 0:
                            itmsIssueConfig = ItmsStatus.IssueResult.ITMS_ISSUED_SUCCESS;
                            break;
                    }
                    break;
                case 99:
                    switch (iResult) {
                        case 99:
                            itmsIssueConfig = ItmsStatus.IssueResult.ITMS_NOT_ISSUE_CONFIG;
                            break;
                    }
                    break;
                default:
                    itmsIssueConfig = ItmsStatus.IssueResult.ITMS_ISSUED_FAIL;
                    break;
            }
            return (V) new ItmsStatus(null, itmsIssueConfig, null);
        } else {
            // Only a null or empty reply throws; a reply with neither label maps 99/99 to not
            // issued.
            throw new ParseException("命令没有返回", 0);
        }

    }
}
