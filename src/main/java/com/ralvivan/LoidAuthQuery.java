/*
 * Reads the LOID and its password from the ONU: execute queues a shell command with this handler
 * attached, buildCommand returns the fixed text, and parseResponse fills a LoidAuthInfo from the
 * reply lines.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.LoidAuthInfo;

import java.text.ParseException;

/**
 *
 * 获取LOID信息
 * 发送的命令：sendcmd 71 pondbg getloidinfo
 *
 * */
class LoidAuthQuery implements OnuCommandHandler{

    @Override
    public void execute(CommandInvoker invoker) {
        Command command = new PonShellCommand();
        command.portIndex = OnuCommand.EG_GET_LOID_AUTH_INFO.ordinal();
        command.deviceName = OnuCommand.EG_GET_LOID_AUTH_INFO.toString();
        command.lastErrorCode = 196608;
        command.onuInfo = this;
        invoker.addRequest(command);
    }

    @Override
    public String buildCommand(Object... params) {
        return "sendcmd 71 pondbg getloidinfo";
    }

    @Override
    public <V> V parseResponse(String text) throws ParseException {
        final LoidAuthInfo loidAuthInfo = new LoidAuthInfo();
        if(TextUtils.isEmpty(text)){
            throw new ParseException("命令没有返回", 0);
        }
        String[] response = text.split("\r\n");
        String value = null;
        String pwd  = null;
        // The loop stops at the password line, so a Loid line printed after it is not read and the
        // LOID stays unset.
        for(int i = 0, len = response.length; i < len; i++){
            String msg = response[i];
            if(msg.contains("Onu Loid:")){
                value = TextParser.splitValue(msg, ":");
            }else if(msg.contains("Onu LoidPwd:")){
                pwd = TextParser.splitValue(msg, ":");
                break;
            }
        }
        // TextUtils.isEmpty also covers null, so absent values pass through untouched.
        if(!TextUtils.isEmpty(value)){
            value = value.trim();
        }
        if(!TextUtils.isEmpty(pwd)){
            pwd = pwd.trim();
        }
        // Both setters are called even when a line was missing, which leaves that field null.
        loidAuthInfo.setLoid(value);
        loidAuthInfo.setPassword(pwd);
        return (V) loidAuthInfo;
    }
}
