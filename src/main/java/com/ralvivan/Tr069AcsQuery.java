/*
 * Reads the TR-069 ACS URL, user name and password from the ONU shell and returns them in a
 * Tr069Config. Each reply line is logged, split at colons and matched by the text before its first
 * colon.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.Tr069Config;
import com.ralvivan.support.util.SenterLog;

import java.text.ParseException;

/**
 *
 * 获取tr069 acs cgi信息
 *
 * 命令：sendcmd 71 othertest tr069test showitmsconn
 *
 * */
class Tr069AcsQuery implements OnuCommandHandler{
    private static final String TAG = "hm";

    @Override
    public void execute(CommandInvoker invoker){
        Command command = new PonShellCommand();
        command.portIndex = OnuCommand.EG_GET_TR069ACS_INFO.ordinal();
        command.deviceName = OnuCommand.EG_GET_TR069ACS_INFO.toString();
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
                // Any line containing Password is logged as asterisks, so the ACS password does
                // not reach the debug log.
                SenterLog.logDebug(TAG, "TR069 ACS:" + (msg.contains("Password") ? "******" : msg));
                String[] strings = msg.split(":");
                if(strings[0].contains("tURL")){
                    //URL本身含有冒号，取第一个冒号之后的全部内容
                    if(strings.length > 1){
                        int index = msg.indexOf(":");
                        if(index > 0){
                            String url = msg.substring(index + 1).trim();
                            itmsConfig.setUrl(url);
                        }
                    }
                }else if(strings[0].contains("tUserName")){
                    if(strings.length > 1) {
                        // Only the part between the first and second colon is kept, so a user name
                        // or password that contains a colon is cut short.
                        itmsConfig.setAcsUser(strings[1].trim());
                    }
                }else if(strings[0].contains("tUserPassword")){
                    if(strings.length > 1) {
                        itmsConfig.setAcsPassword(strings[1].trim());
                    }
                }
            }
        }
        // Lines matching none of the three labels are ignored, and their fields stay unset.
        return (V) itmsConfig;
    }

    @Override
    public String buildCommand(Object... params) {
        return "sendcmd 71 othertest tr069test showitmsconn";
    }
}
