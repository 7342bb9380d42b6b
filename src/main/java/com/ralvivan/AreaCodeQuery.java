package com.ralvivan;

// TypeBBosa (OnuController, CommandId) counterpart of AreaCodeCommand.

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.AreaCodeInfo;

import java.text.ParseException;

/**
 * 获取地域码
 */
class AreaCodeQuery implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker executor) {
        if (executor != null) {
            Command command = new PromptCommandRequest();
            command.portIndex = CommandId.EG_GET_AREA_CODE.ordinal();
            command.deviceName = CommandId.EG_GET_AREA_CODE.toString();
            command.lastErrorCode = 196608;
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;
            executor.addRequest(command);
        }
    }

    /**
     * The default result is Common/CTCC. "Invalid fullpath" or an empty value after "=" returns
     * that default. Only the first "Param value" line is examined. Values are matched
     * case-insensitively against the toString of YunNan, HeBei and JiLin, and anything else keeps
     * Common. Empty input, or input with no value line, throws ParseException. The operator is
     * always CTCC.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <V> V parseResponse(String info) throws ParseException {
        AreaCodeInfo erCodeInfo = new AreaCodeInfo();
        erCodeInfo.setAreaCode(AreaCodeInfo.AreaCode.Common);
        erCodeInfo.setOperator(AreaCodeInfo.Operator.CTCC);

        if (!TextUtils.isEmpty(info)) {
            if (info.contains("Invalid fullpath")) { // 其他的地域默认这个。
                return (V) erCodeInfo;
            }

            String[] infos = info.split("\r\n");
            for (String line : infos) {
                if (!TextUtils.isEmpty(line) && line.contains("Param value")) {
                    String field = ResultParser.splitValue(line, "=");
                    if (TextUtils.isEmpty(field)) { //其他的地域默认这个。
                        return (V) erCodeInfo;
                    }

                    if (AreaCodeInfo.AreaCode.YunNan.toString().equalsIgnoreCase(field)) {
                        erCodeInfo.setAreaCode(AreaCodeInfo.AreaCode.YunNan);
                    } else if (AreaCodeInfo.AreaCode.HeBei.toString().equalsIgnoreCase(field)) {
                        erCodeInfo.setAreaCode(AreaCodeInfo.AreaCode.HeBei);
                    } else if (AreaCodeInfo.AreaCode.JiLin.toString().equalsIgnoreCase(field)) {
                        erCodeInfo.setAreaCode(AreaCodeInfo.AreaCode.JiLin);
                    }
                    return (V) erCodeInfo;
                }
            }
        }
        throw new ParseException("命令没有返回", 0);
    }

    @Override
    public String buildCommand(Object... args) {
        return "mdm getpv InternetGatewayDevice.DeviceInfo.Province";
    }
}
