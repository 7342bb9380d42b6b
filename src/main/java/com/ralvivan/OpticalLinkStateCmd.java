/*
 * Reports the optical link state as a Boolean, read from the output of "tcapi show XPON". execute
 * queues a request tagged EG_GET_OPTICAL_STATE with this handler. parseResponse starts from TRUE
 * and switches to FALSE at the first LinkSta line whose extracted value contains "0".
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

/**
 * 查询光链路状态命令
 * 检查光链路的连接状态
 */
class OpticalLinkStateCmd implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker commandInvoker) {
        if(commandInvoker != null) {
            Command l_request = new RestoreDefaultCommand2();
            l_request.portIndex = CommandId2.EG_GET_OPTICAL_STATE.ordinal();
            l_request.deviceName = CommandId2.EG_GET_OPTICAL_STATE.toString();
            l_request.lastErrorCode = 196608;
            l_request.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            l_request.onuInfo = this;
            commandInvoker.addRequest(l_request);
        }
    }

    @Override
    public <V> V parseResponse(String responseString) throws ParseException {
        // TRUE is the default, so the result is TRUE for a reply with no LinkSta line, or one
        // whose LinkSta values are all empty or free of "0".
        Boolean opticalState = Boolean.TRUE;
        
        if(TextUtils.isEmpty(responseString)) {
            throw new ParseException("命令没有返回",0);
        } else {
            // 解析光链路状态
            String[] l_linesAtStrings = responseString.split("\r\n");
            final int l_linesNum = l_linesAtStrings.length;

            for (int i = 0; i < l_linesNum; i++) {
                if(!TextUtils.isEmpty(l_linesAtStrings[i])) {
                    String an_lineAtString = l_linesAtStrings[i];
                    if(an_lineAtString.contains("LinkSta")) {
                        String l_opticalState = CommandResultParser.extractValue(an_lineAtString);
                        if(!TextUtils.isEmpty(l_opticalState) && l_opticalState.contains("0")) {
                            opticalState = Boolean.FALSE;
                            // The loop stops at the first match, so once FALSE is set, later
                            // LinkSta lines are not checked.
                            break;
                        }
                    }
                }
            }
        }
        return (V) opticalState;
    }

    @Override
    public String buildCommand(Object... i_objects) {
        return "tcapi show XPON";
    }
}
