/*
 * Reads the H.248 physical termination ID of VoIP entry 0. execute queues a RestoreDefaultCommand2
 * pointing at this handler, buildCommand returns the fixed tcapi show query, and parseResponse
 * stores the ID in a VoIP bean.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

/**
 * 获取电话网络上注册的电话号码 tcapi show VoIPH248_Entry0 查看参数： PhysicalTermID=00098
 */
class VoipH248EntryCommand2 implements OnuCommandHandler {

	@Override
	public void execute(CommandInvoker invoker) {
		if (invoker != null) {
			Command restoreCommand = new RestoreDefaultCommand2();
			restoreCommand.portIndex = CommandId2.EG_GET_VOIPH248_ENTRY0
					.ordinal();
			restoreCommand.deviceName = CommandId2.EG_GET_VOIPH248_ENTRY0
					.toString();
			restoreCommand.lastErrorCode = 196608;
			restoreCommand.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
			restoreCommand.onuInfo = this;
			invoker.addRequest(restoreCommand);
		}
	}

	@Override
	public String buildCommand(Object... args) {
		return "tcapi show VoIPH248_Entry0";
	}

	@Override
	public <V> V parseResponse(String response) throws ParseException {
		VoIP voip = new VoIP();
		if (TextUtils.isEmpty(response)) {
			throw new ParseException("命令没有返回", 0);
		}
		String[] strs = response.split("\r\n");
		for (String s : strs) {
			
			if (!TextUtils.isEmpty(s)) {
				// Only a line that begins with the key counts. The loop stops at the first match,
				// so later duplicates are ignored, and with no match the VoIP is returned with no
				// ID set.
				if (s.startsWith("PhysicalTermID=")) {
					s = TextParser.splitValue(s,"=");
					voip.setVoIPH248PhysicalTermID(s);
					break;
				}
			}
		}
		return (V) voip;
	}
}
