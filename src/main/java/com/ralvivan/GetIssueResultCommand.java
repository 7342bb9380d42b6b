/*
 * Reads the vendor-specific UserInfo.Result parameter, whose path is built from
 * OnuController.vendorPrefix each time buildCommand runs, and maps its numeric value to an
 * ItmsStatus.IssueResult.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.ItmsStatus;

import java.text.ParseException;

class GetIssueResultCommand implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker commandInvoker) {// 获取下发结果
        if (commandInvoker != null) {
            Command cmd = new PromptCommandRequest();
            cmd.portIndex = CommandId.EG_GET_TR069_STATUS_ISSUERESULT.ordinal();
            cmd.deviceName = CommandId.EG_GET_TR069_STATUS_ISSUERESULT.toString();
            cmd.lastErrorCode = 196608;
            cmd.onuInfo = this;
            commandInvoker.addRequest(cmd);
        }
    }

    @Override
    public String buildCommand(Object... args) {
        return "mdm getpv InternetGatewayDevice." + OnuController.vendorPrefix + "UserInfo.Result";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        // This starting value is kept when no Param value line is found or its number is not 0, 1,
        // 2 or 99.
        ItmsStatus.IssueResult result = ItmsStatus.IssueResult.ITMS_NOT_ISSUE_CONFIG;
        if (TextUtils.isEmpty(response)) throw new ParseException("命令没有返回", 0);
        String[] lines = response.split("\r\n");
        for (String line : lines) {
            line = line.trim();
            // Every matching line is examined, so if several appear, the last recognised code
            // wins.
            if (line.contains("Param value")) {
                // The -1 default matches no case and leaves result unchanged; e.g. a line holding
                // 1 gives ITMS_ISSUED_SUCCESS, and 99 gives ITMS_NOT_ISSUE_CONFIG.
                int state = Integer.parseInt(TextParser.extractNumberOrDefault(line, "-1"));
                switch (state) {
                    case 0:
                        result = ItmsStatus.IssueResult.ITMS_IS_ISSUING_CONFIG;
                        break;
                    case 1:
                        result = ItmsStatus.IssueResult.ITMS_ISSUED_SUCCESS;
                        break;
                    case 2:
                        result = ItmsStatus.IssueResult.ITMS_ISSUED_FAIL;
                        break;
                    case 99:
                        result = ItmsStatus.IssueResult.ITMS_NOT_ISSUE_CONFIG;
                        break;
                    default:
                        break;
                }
            }
        }
        return (V) result;
    }
}
