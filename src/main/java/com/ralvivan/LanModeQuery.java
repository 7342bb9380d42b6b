/*
 * Queries the ONU's LAN bind mode: execute queues a shell command with this handler attached,
 * buildCommand supplies the fixed command text, and parseResponse maps the reply lines to a
 * SimulationMode value.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.OnuConst;

import java.text.ParseException;

/**
 * 获取LAN绑定模式命令
 *
 *
 * */
class LanModeQuery implements OnuCommandHandler{

    @Override
    public void execute(CommandInvoker invoker) {
        Command command = new PonShellCommand();
        // The command is keyed by the enum constant's ordinal and name, the same pattern every
        // query handler here follows.
        command.portIndex = OnuCommand.EG_GET_LANMODE.ordinal();
        command.deviceName = OnuCommand.EG_GET_LANMODE.toString();
        command.lastErrorCode = 196608;
        command.onuInfo = this;
        invoker.addRequest(command);
    }

    @Override
    public String buildCommand(Object... params) {
        return "sendcmd 71 wancdbg getbindmode";
    }

    @Override
    public <V> V parseResponse(String text) throws ParseException {
        // Default returned when neither a bindmode line nor a failure line appears.
        OnuConst.SimulationMode mode = OnuConst.SimulationMode.INTERNET;
        if(TextUtils.isEmpty(text)){
            throw new ParseException("命令没有返回", 0);
        }
        // Text made only of line breaks, such as "\r\n", splits to an empty array and ends in the
        // ParseException at the bottom.
        String[] response = text.split("\r\n");
        if(response.length > 0){
            for(int i = 0, len = response.length; i < len; i++){
                String msg = response[i];
                // A failure line wins over any later bindmode line because the loop stops here.
                if(msg.contains("fttxcmd failed")){
                    mode = OnuConst.SimulationMode.UNKNOWN;
                    break;
                }else if(msg.contains("fttxcmd success")){
                    continue;
                }
                // The first bindmode line found is returned at once, and later lines are not read.
                if(msg.contains("bindmode 0 none")){
                    return (V) OnuConst.SimulationMode.NONE;
                }else if(msg.contains("bindmode 1 internet")){
                    return (V) OnuConst.SimulationMode.INTERNET;
                }else if(msg.contains("bindmode 2 iptv")){
                    return (V) OnuConst.SimulationMode.IPTV;
                }
            }
            return (V) mode;
        }
        throw new ParseException("命令没有返回", 0);
    }
}
