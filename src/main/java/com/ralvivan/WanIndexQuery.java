/*
 * Lists the WAN connection instance identifiers reported by the ONU shell; parseResponse returns
 * them as a List of strings in the order their lines appear.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.util.SenterLog;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * 获取WAN连接的实例
 * 发送的命令：sendcmd 71 wancdbg lsttestwan
 *
 * WAN InstID:4_INTERNET_R_VID_5001
 * WAN InstID:3_INTERNET_B_VID_2011
 * */
class WanIndexQuery implements OnuCommandHandler{
    private static final String TAG = "hq";

    @Override
    public void execute(CommandInvoker invoker){
        Command command = new PonShellCommand();
        command.portIndex = OnuCommand.EG_GET_WAN_INDEX.ordinal();
        command.deviceName = OnuCommand.EG_GET_WAN_INDEX.toString();
        command.lastErrorCode = 196608;
        command.onuInfo = this;
        invoker.addRequest(command);
    }

    @Override
    public String buildCommand(Object... params) {
        return "sendcmd 71 wancdbg lsttestwan";
    }

    @Override
    public <V> V parseResponse(String text) throws ParseException {
        if(TextUtils.isEmpty(text)){
            throw new ParseException("命令没有返回", 0);
        }
        String[] response = text.split("\r\n");
        List<String> itmsWans = new ArrayList<>();
        List<String> instID = new ArrayList<>();
        if(response.length > 0){
            for(int i = 0, len = response.length; i < len; i++){
                String msg = response[i];
                // A line such as WAN InstID:4_INTERNET_R_VID_5001 splits into an empty head and
                // 4_INTERNET_R_VID_5001; lines without the marker give one part and are skipped.
                String[] info = msg.split("WAN InstID:");
                if(info.length > 1){
                    instID.add(info[1]);
                }
            }
            // The identifiers are copied unchanged into the returned list, so duplicates and any
            // trailing text stay as printed.
            for(String id:instID){
                try {
                    itmsWans.add(id);
                } catch (Exception e) {
                    SenterLog.logError2(TAG, e.toString());
                }
            }
            // A reply without any marker line gives an empty list, not an error; only empty text
            // or text made of line breaks alone throws.
            return (V) itmsWans;
        }
        throw new ParseException("命令没有返回", 0);
    }

}
