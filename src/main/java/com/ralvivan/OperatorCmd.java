/*
 * Reads the operator ID from the PON capability table and returns it in a DeviceInfo. buildCommand
 * picks the table from the PON type in the OnuSessionState singleton, so that state has to be set
 * before the command text is built. parseResponse keeps the first OperatorID value it finds.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.OnuConst;
import com.ralvivan.support.openapi.onu.bean.DeviceInfo;

import java.text.ParseException;

class OperatorCmd implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker != null) {
            RestoreDefaultCommand2 command = new RestoreDefaultCommand2();
            command.portIndex = CommandId2.EG_GET_DEVICE_INFO_OPERATOR.ordinal();
            command.deviceName = CommandId2.EG_GET_DEVICE_INFO_OPERATOR.toString();
            command.lastErrorCode = 196608;
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;
            invoker.addRequest(command);
        }
    }

    @Override
    public String buildCommand(Object... args) {
        // Only EPON gives "tcapi show EPON_Capability"; any other type, null included, gives the
        // GPON table.
        return String.format("tcapi show %s_Capability",
                OnuSessionState.getInstance().getPonType() == OnuConst.PonType.EPON ? "EPON" : "GPON"
        );
    }

    @Override
    public <V> V parseResponse(final String orignalString) throws ParseException {
        DeviceInfo deviceInfo = new DeviceInfo();

        if (!TextUtils.isEmpty(orignalString)) {
            for (String line : orignalString.split("\r\n")) {
                if (TextUtils.isEmpty(line)) continue;

                if (line.contains("OperatorID=")) {
                    String operatorID = TextParser.splitValue(line, "=");
                    // The value is stored as printed, not mapped to an AreaCodeInfo.Operator name
                    // as in ExtendVersionCmd.
                    deviceInfo.operator = operatorID;
                    break;
                }
            }
        } else {
            throw new ParseException("命令没有返回", 0);
        }
        return (V) deviceInfo;
    }
}
