/*
 * Reads optical transmit and receive power from the same link-state command that the link and
 * statistics queries send, and returns both as strings in an OpticalPower bean. Unlike most
 * handlers here, its command carries a timeout taken from OnuDefaults.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.OpticalPower;

import java.text.ParseException;

/**
 *
 * 获取光口功功率
 * 发送的命令：sendcmd 71 pondbg getponlinkstate
 *
 *
 * */
class OpticalPowerQuery implements OnuCommandHandler{

    @Override
    public void execute(CommandInvoker invoker) {
        Command command = new PonShellCommand();
        command.portIndex = OnuCommand.EG_GET_OPTICAL_POWER.ordinal();
        command.deviceName = OnuCommand.EG_GET_OPTICAL_POWER.toString();
        command.lastErrorCode = 196608;
        command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
        command.onuInfo = this;
        invoker.addRequest(command);
    }

    @Override
    public String buildCommand(Object... params) {
        return "sendcmd 71 pondbg getponlinkstate";
    }

    @Override
    public <V> V parseResponse(String text) throws ParseException {
        final OpticalPower OpticalPower = new OpticalPower();
        if(TextUtils.isEmpty(text)) {
            throw new ParseException("命令没有返回", 0);
        }
        String[] response = text.split("\r\n");
        for(int i = 0, len = response.length; i < len; i++){
            String msg = response[i];
            if(msg.contains("Optical TxPower")){
                String value = TextParser.extractFirstNumber(msg);
                // Any value containing -40, such as -40 or -40.25, or containing Los, is reported
                // as NA.
                if(value.contains("-40") || value.contains("Los")){
                    value = "NA";
                }
                OpticalPower.setTxPower(value);
            }else if(msg.contains("Optical RxPower")){
                String value = TextParser.extractFirstNumber(msg);
                if(value.contains("-40")){
                    value = "NA";
                }
                OpticalPower.setRxPower(value);
                // Reading stops at the RxPower line, so TxPower is picked up only when it is
                // printed before it.
                break;
            }
        }
        // Returned even when neither line matched, with both powers left unset.
        return (V) OpticalPower;
    }
}
