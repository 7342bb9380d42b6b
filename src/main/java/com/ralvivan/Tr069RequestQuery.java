/*
 * Reads the user name and password the ONU expects on TR-069 connection requests and returns them
 * in a Tr069Config, leaving that bean's ACS fields unset. Each line is logged, split at colons and
 * matched by the label before its first colon.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.Tr069Config;
import com.ralvivan.support.util.SenterLog;

import java.text.ParseException;

/**
 *
 * 获取Tr069 request信息，比如连接服务器的用户名、密码
 *
 *
 * 命令：sendcmd 71 othertest tr069test showitmsconnrequest
 *
 * */
class Tr069RequestQuery implements OnuCommandHandler{
    private static final String TAG = "ho";

    @Override
    public void execute(CommandInvoker invoker){
        Command command = new PonShellCommand();
        command.portIndex = OnuCommand.EG_GET_TR069REQUEST_INFO.ordinal();
        command.deviceName = OnuCommand.EG_GET_TR069REQUEST_INFO.toString();
        command.lastErrorCode = 196608;
        command.onuInfo = this;
        invoker.addRequest(command);
    }

    @Override
    public <V> V parseResponse(String text) throws ParseException {
        final Tr069Config itmsConfig = new Tr069Config();
        if(TextUtils.isEmpty(text)) {
            throw new ParseException("命令没有返回", 0);
        }
        String[] response = text.split("\r\n");
        if(response.length > 0){
            for(int i = 0, len = response.length; i < len; i++){
                String msg = response[i];
                // Lines containing Password are masked in the log; the log prefix reuses the ACS
                // wording.
                SenterLog.logDebug(TAG, "TR069 ACS:" + (msg.contains("Password") ? "******" : msg));
                String[] strings = msg.split(":");
                if(strings[0].contains("tConnectionRequestUsername")){
                    if(strings.length > 1) {
                        // Only the text between the first and second colon is kept and trimmed, so
                        // a value that holds a colon is cut short.
                        itmsConfig.setRequestUser(strings[1].trim());
                    }
                }else if(strings[0].contains("tConnectionRequestPassword")){
                    if(strings.length > 1) {
                        itmsConfig.setRequestPassword(strings[1].trim());
                    }
                }
            }
        }
        // Without matching lines, the bean is returned with both request fields unset.
        return (V) itmsConfig;
    }

    @Override
    public String buildCommand(Object... params) {
        return "sendcmd 71 othertest tr069test showitmsconnrequest";
    }
}
