/*
 * Reads temperature, supply voltage and bias current from the link-state command output, and
 * stores the first number of each matching line as a string in an OtherStatistics bean. execute
 * queues the command with this handler attached, and parseResponse scans every reply line.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.OtherStatistics;

import java.text.ParseException;

/**
 *
 * 获取其他信息
 * 发送的命令：sendcmd 71 pondbg getponlinkstate
 *
 * */
class OtherStatisticsQuery implements OnuCommandHandler{

    @Override
    public void execute(CommandInvoker invoker) {
        Command command = new PonShellCommand();
        command.portIndex = OnuCommand.EG_GET_OTHER_LINK_STATE.ordinal();
        command.deviceName = OnuCommand.EG_GET_OTHER_LINK_STATE.toString();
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
        final OtherStatistics statistics = new OtherStatistics();
        if(TextUtils.isEmpty(text)) {
            throw new ParseException("命令没有返回", 0);
        }
        String[] response = text.split("\r\n");
        // There is no break here, so every line is scanned and a label printed twice keeps its
        // last value.
        for(int i = 0, len = response.length; i < len; i++){
            String msg = response[i];
            if(msg.contains("Optical Temperature")){
                String value = TextParser.extractFirstNumber(msg);
                statistics.setTemperature(value);
            }else if(msg.contains("Optical SupplyVoltage")){
                String value = TextParser.extractFirstNumber(msg);
                statistics.setVoltage(value);
            }else if(msg.contains("Optical BiasCurrent")){
                String value = TextParser.extractFirstNumber(msg);
                statistics.setBias(value);
            }
        }
        // Fields whose label never appears stay unset; only empty or null text raises a
        // ParseException.
        return (V) statistics;
    }
}
