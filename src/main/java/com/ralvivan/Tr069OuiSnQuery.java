/*
 * Reads the manufacturer OUI and serial number reported for TR-069 and returns them in an
 * ItmsAuthInfo. Each reply line is logged, split at colons and matched by the part before its
 * first colon.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.ItmsAuthInfo;
import com.ralvivan.support.util.SenterLog;

import java.text.ParseException;

/**
 * 获取Tr069 Oui sn信息
 *
 *
 * 命令：sendcmd 71 othertest tr069test showouisn
 *
 * */
class Tr069OuiSnQuery implements OnuCommandHandler{
    private static final String TAG = "hn";

    @Override
    public void execute(CommandInvoker invoker){
        Command command = new PonShellCommand();
        command.portIndex = OnuCommand.EG_GET_TR069_OUISN.ordinal();
        command.deviceName = OnuCommand.EG_GET_TR069_OUISN.toString();
        command.lastErrorCode = 196608;
        command.onuInfo = this;
        invoker.addRequest(command);
    }

    @Override
    public <V> V parseResponse(String text) throws ParseException {
        final ItmsAuthInfo itmsAuthInfo = new ItmsAuthInfo();
        if(TextUtils.isEmpty(text)) {
            throw new ParseException("命令没有返回", 0);
        }
        String[] response = text.split("\r\n");
        if(response.length > 0){
            for(int i = 0, len = response.length; i < len; i++){
                String msg = response[i];
                SenterLog.logDebug(TAG, "TR069 oui sn:" + msg);
                String[] strings = msg.split(":");
                // OUI is tested before SN, so a label that contains both sets only the OUI.
                if(strings[0].contains("OUI")){
                    if(strings.length > 1){
                        //返回内容中可能带有backspace，需要删除掉
                        strings[1] = strings[1].replace("\b", "");
                        // A literal %s value is skipped and leaves the field unset; kept values
                        // are not trimmed and are cut at any second colon.
                        if(!"%s".equals(strings[1])){
                            itmsAuthInfo.manufacturerOUI = strings[1];
                        }
                    }
                }else if(strings[0].contains("SN")){
                    // The backspace removal above applies only to the OUI, not to the serial
                    // number.
                    if(strings.length > 1){
                        if(!"%s".equals(strings[1])){
                            itmsAuthInfo.serialNumber = strings[1];
                        }
                    }
                }
            }
        }
        // The bean is returned even when no line matched, so both fields may be unset.
        return (V) itmsAuthInfo;
    }

    @Override
    public String buildCommand(Object... params) {
        return "sendcmd 71 othertest tr069test showouisn";
    }
}
