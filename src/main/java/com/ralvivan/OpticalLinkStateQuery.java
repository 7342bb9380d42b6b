/*
 * Reads the PON optical link state and turns its loss field into a Boolean: execute queues the
 * command with this handler attached, and parseResponse decodes the reply.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

/**
 *
 * 获取光口状态
 * 发送的命令：sendcmd 71 pondbg getponlinkstate
 *
 *
 * */
class OpticalLinkStateQuery implements OnuCommandHandler{

    @Override
    public void execute(CommandInvoker invoker) {
        Command command = new PonShellCommand();
        command.portIndex = OnuCommand.EG_GET_OPTICAL_STATE.ordinal();
        command.deviceName = OnuCommand.EG_GET_OPTICAL_STATE.toString();
        command.lastErrorCode = 196608;
        command.onuInfo = this;
        invoker.addRequest(command);
    }

    @Override
    public String buildCommand(Object... params) {
        return "sendcmd 71 pondbg getponlinkstate";
    }

    @Override
    public <V> V parseResponse(String text) throws ParseException {
        if(TextUtils.isEmpty(text)){
            throw new ParseException("命令没有返回", 0);
        }
        String[] response = text.split("\r\n");
        for(int i = 0, len = response.length; i < len; i++){
            String msg = response[i];
            if(msg.contains("Onu LossInfo")){
                String value = TextParser.extractFirstNumber(msg);
                // The "0" test runs first, so a number such as 10 yields TRUE; FALSE needs a
                // number that contains 1 but no 0.
                if(value.contains("0")){
                    return (V) Boolean.TRUE;
                }else if(value.contains("1")){
                    return (V) Boolean.FALSE;
                }
            }
        }
        // Reached when no LossInfo line exists or its number contains neither digit, so an
        // unreadable reply is an error rather than a default.
        throw new ParseException("命令没有返回", 0);
    }
}
