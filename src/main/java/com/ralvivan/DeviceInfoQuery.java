/*
 * Builds a DeviceInfo from the "swversion" listing. execute queues the request with this handler.
 * parseResponse walks every line, taking the PON type from the "Customer Version" line and the
 * build timestamp and hardware version from their own lines, then packs all three into a new
 * DeviceInfo.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.OnuConst;
import com.ralvivan.support.openapi.onu.bean.DeviceInfo;

import java.text.ParseException;

class DeviceInfoQuery implements OnuCommandHandler {
	private static final String TAG = "nc";

	@Override
	public void execute(CommandInvoker onuExecutor) {
		if (null != onuExecutor) {
			Command request = new PromptCommandRequest();
			request.portIndex = CommandId.EG_GET_DEV_INFO.ordinal();
			request.deviceName = CommandId.EG_GET_DEV_INFO.toString();
			request.lastErrorCode = 0x30000;
			request.onuInfo = this;
			onuExecutor.addRequest(request);
		}
	}

	@Override
	public <V> V parseResponse(String response) throws ParseException {
		if (TextUtils.isEmpty(response)) {
			throw new ParseException("命令没有返回", 0);
		}
		// GPON is the fallback, and it stays when no Customer Version line holds "-11G-" or
		// "-11E-".
		OnuConst.PonType ponType = OnuConst.PonType.GPON;
		String extendVersion = null;
		String hardwareVersion = null;
		// Every line is checked, and a later match overwrites an earlier one. A field whose line
		// never appears stays null, and a non-empty reply never throws.
		for (String ss : response.split("\r\n")) {
			if (ss.contains("Customer Version")) {
				if (ss.contains("-11G-")) {
					ponType = OnuConst.PonType.GPON;
				} else if (ss.contains("-11E-")) {
					ponType = OnuConst.PonType.EPON;
				}
			} else if (ss.contains("Build Timestamp")) {
				extendVersion = TextParser.splitValue(ss, ":");
			} else if (ss.contains("Hardware Version")) {
				hardwareVersion = CommandUtils.splitValue(ss, ":");
			}
		}
		DeviceInfo info = new DeviceInfo();
		info.ponType = ponType;
		info.extendVersion = extendVersion;
		info.hardwareVersion = hardwareVersion;

		return (V) info;
	}

	@Override
	public String buildCommand(Object... arg) {
		return "swversion";
	}

}
