/*
 * Reads the ITMS configuration issue result with mdm getpv on the UserInfo Result parameter and
 * maps its numeric value to an ItmsStatus.IssueResult. Every CRLF line containing Param value is
 * examined, so if several appear, the last one with a recognised code decides.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.ItmsStatus;

class Tr069IssueResultCommand implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker == null) return;

        Command command = new CommandTemplate();
        command.portIndex = OnuCommand2.EG_GET_TR069_STATUS_ISSUERESULT.ordinal();
        command.deviceName = OnuCommand2.EG_GET_TR069_STATUS_ISSUERESULT.toString();
        command.lastErrorCode = 196608;
        command.onuInfo = this;
        invoker.addRequest(command);
    }

    @Override
    public <V> V parseResponse(String output) throws java.text.ParseException {
        ItmsStatus.IssueResult issueResult = ItmsStatus.IssueResult.ITMS_NOT_ISSUE_CONFIG;
        if (TextUtils.isEmpty(output)) {
            throw new java.text.ParseException("命令没有返回", 0);
        }

        String[] params = output.split("\r\n");

        for (String param : params) {
            String line = param.trim();
            if (line.contains("Param value")) {
                // The default -1 matches no case, so the result is left unchanged.
                // Integer.parseInt throws NumberFormatException on text that is not an integer.
                String resultString = TextParser.extractNumberOrDefault(line, "-1");
                // Codes 0, 1, 2 and 99 map to issuing, success, fail and not issued. Any other
                // value keeps the previous result.
                switch (Integer.parseInt(resultString)) {

                    case 0:
                        issueResult = ItmsStatus.IssueResult.ITMS_IS_ISSUING_CONFIG;
                        break;
                    case 1:
                        issueResult = ItmsStatus.IssueResult.ITMS_ISSUED_SUCCESS;
                        break;
                    case 2:
                        issueResult = ItmsStatus.IssueResult.ITMS_ISSUED_FAIL;
                        break;

                    // 99 sets the same value as the starting default, so it only matters when an
                    // earlier Param value line set something else.
                    case 99:
                        issueResult = ItmsStatus.IssueResult.ITMS_NOT_ISSUE_CONFIG;
                }

            }
        }

        return (V) issueResult;
    }

    @Override
    public String buildCommand(Object... args) {
        StringBuilder cmdBuilder = new StringBuilder();
        cmdBuilder.append("mdm getpv ").append("InternetGatewayDevice.X_CT-COM_UserInfo.Result");

        return cmdBuilder.toString();
    }

}
