/*
 * Queues an area-code read and turns the device's reply into an AreaCodeInfo.AreaCode value.
 * execute tags a Command with EG_GET_AREA_CODE and attaches this handler as onuInfo before queuing
 * it. buildCommand supplies the shell line, and parseResponse maps the OperationFlag value to an
 * enum constant.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.AreaCodeInfo;

import java.text.ParseException;

@Deprecated
class AreaCodeCommand5 implements OnuCommandHandler {

	@Override
	public void execute(CommandInvoker invoker) {
		if (invoker != null) {
			Command command = new RestoreDefaultCommand2();
			command.portIndex = CommandId2.EG_GET_AREA_CODE.ordinal();
			command.deviceName = CommandId2.EG_GET_AREA_CODE.toString();
			command.lastErrorCode = 196608;
			command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
			command.onuInfo = this;
			invoker.addRequest(command);
		}
	}

	@Override
	public <V> V parseResponse(String response) throws ParseException {
		if (!TextUtils.isEmpty(response)) {
			String[] items = response.split("\r\n");
			for (String item : items) {
				// Only the first line containing "OperationFlag=" decides the result, and later
				// lines are never read. Names are matched case-insensitively against each
				// constant's toString(), so "OperationFlag=hebei" gives HeBei. An empty or
				// unmatched value gives Common.
				if (!TextUtils.isEmpty(item) && item.contains("OperationFlag=")) {
					String areaCode = TextParser.splitValue(item, "=");
					if (TextUtils.isEmpty(areaCode)) {
						return (V) AreaCodeInfo.AreaCode.Common;
					} else if (AreaCodeInfo.AreaCode.YunNan.toString().equalsIgnoreCase(areaCode)) {
						return (V) AreaCodeInfo.AreaCode.YunNan;
					} else if (AreaCodeInfo.AreaCode.HeBei.toString().equalsIgnoreCase(areaCode)) {
						return (V) AreaCodeInfo.AreaCode.HeBei;
					} else if (AreaCodeInfo.AreaCode.JiLin.toString().equalsIgnoreCase(areaCode)) {
						return (V) AreaCodeInfo.AreaCode.JiLin;
					} else {
						return (V) AreaCodeInfo.AreaCode.Common;
					}
				}
			}
		}
		// This is reached when the response is empty or has no OperationFlag line.
		throw  new ParseException("命令没有返回", 0);
	}

	@Override
	public String buildCommand(Object... args) {
		return "prolinecmd operationflag display";
	}

}
