/*
 * Reads the operator ID from the device's EPON or GPON capability table into a new DeviceInfo,
 * leaving its other fields untouched. execute hands a DefaultResultCommand tagged
 * EG_GET_DEVICE_INFO_OPERATOR and linked to this handler to the invoker.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.OnuConst;
import com.ralvivan.support.openapi.onu.bean.DeviceInfo;

import java.text.ParseException;

/**
 * 获取运营商标识
 */
class OperatorCommand implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker h) {
        if (h != null) {
            final Command cmd = new DefaultResultCommand();
            cmd.portIndex = OnuCommandId.EG_GET_DEVICE_INFO_OPERATOR.ordinal();
            cmd.deviceName = OnuCommandId.EG_GET_DEVICE_INFO_OPERATOR.toString();
            cmd.lastErrorCode = 196608;
            cmd.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            cmd.onuInfo = this;
            h.addRequest(cmd);
        }
    }

    @Override
    public String buildCommand(Object... args) {
        StringBuilder cmdText = new StringBuilder();
        // The table name depends on the PON type held by the OnuSessionState singleton when the
        // command is built. EPON gives "tcapi show EPON_Capability", and every other value,
        // including an unset one, gives GPON_Capability.
        cmdText.append(String.format("tcapi show %s_Capability", OnuSessionState.getInstance().getPonType() == OnuConst.PonType.EPON ? "EPON" : "GPON"));
        return cmdText.toString();
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        DeviceInfo deviceInfo = new DeviceInfo();
        if (TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }
        String[] split = response.split("\r\n");
        for (String item : split) {
            if (TextUtils.isEmpty(item)) {
                continue;
            }
            // Only the first OperatorID= line is used, and without one the operator stays unset.
            if (item.contains("OperatorID=")) {
                deviceInfo.operator = TextParser.splitValue(item, "=");
                break;
            }
        }
        return (V) deviceInfo;
    }
}
