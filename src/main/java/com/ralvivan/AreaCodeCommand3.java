/*
 * Reads the device's operation flag and turns it into an area code. execute queues a request
 * tagged with the area-code command id, and buildCommand supplies the fixed shell line.
 * parseResponse takes the first OperationFlag= line of the reply and compares its value, ignoring
 * case, against three named regions, falling back to Common.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.AreaCodeInfo;

import java.text.ParseException;

@Deprecated
class AreaCodeCommand3 implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker invoker) {
        // A null invoker queues nothing. Otherwise the request takes its port index and name from
        // the same command id and carries this handler as onuInfo.
        if (invoker != null) {
            Command command = new DefaultResultCommand();
            command.portIndex = OnuCommandId.EG_GET_AREA_CODE.ordinal();
            command.deviceName = OnuCommandId.EG_GET_AREA_CODE.toString();
            command.lastErrorCode = 196608;
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;

            invoker.addRequest(command);
        }
    }

    @Override
    public String buildCommand(Object... param) {
        return "prolinecmd operationflag display";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        AreaCodeInfo.AreaCode localResult;
        if (!TextUtils.isEmpty(response)) {
            String[] res = response.split("\r\n");
            for (String s : res) {
                // Only the first line holding OperationFlag= is used, because the method returns
                // at once and later matches are ignored. An empty value or any unlisted name, e.g.
                // OperationFlag=Other, yields Common.
                if (!TextUtils.isEmpty(s) && s.contains("OperationFlag=")) {
                    String value = CommandUtils.splitValue(s, "=");
                    if (TextUtils.isEmpty(value)) {
                        localResult = AreaCodeInfo.AreaCode.Common;
                    } else {
                        if (AreaCodeInfo.AreaCode.YunNan.toString().equalsIgnoreCase(value)) {
                            localResult = AreaCodeInfo.AreaCode.YunNan;
                        } else if (AreaCodeInfo.AreaCode.HeBei.toString().equalsIgnoreCase(value)) {
                            localResult = AreaCodeInfo.AreaCode.HeBei;
                        } else if (AreaCodeInfo.AreaCode.JiLin.toString().equalsIgnoreCase(value)) {
                            localResult = AreaCodeInfo.AreaCode.JiLin;
                        } else {
                            localResult = AreaCodeInfo.AreaCode.Common;
                        }
                    }
                    return (V) localResult;
                }
            }
        }

        // Thrown on an empty reply, or when no line holds OperationFlag=.
        throw new ParseException("命令没有返回", 0);
    }
}
