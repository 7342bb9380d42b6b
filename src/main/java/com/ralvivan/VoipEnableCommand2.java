/*
 * Checks whether VoIP entry 0 is enabled. execute queues a RestoreDefaultCommand2 bound to this
 * handler, buildCommand returns a fixed tcapi get query, and parseResponse reduces the reply to a
 * boolean.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

/**
 * 监测电话是否可用
 * 命令：tcapi get VoIPBasic_Entry0 Enable
 * Enable=Yes
 */
class VoipEnableCommand2 implements OnuCommandHandler{
	@Override
	public void execute(CommandInvoker invoker) {
		if (invoker != null) {
			Command restoreCommand = new RestoreDefaultCommand2();
			restoreCommand.portIndex = CommandId2.EG_GET_VOIP_ENABLE.ordinal();
			restoreCommand.deviceName = CommandId2.EG_GET_VOIP_ENABLE.toString();
			restoreCommand.lastErrorCode = 196608;
			restoreCommand.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
			restoreCommand.onuInfo = this;
			invoker.addRequest(restoreCommand);
		}
	}
	@Override
	public String buildCommand(Object... args) {
		return "tcapi get VoIPBasic_Entry0 Enable";
	}
	@SuppressWarnings("unchecked")
	@Override
	public <V> V parseResponse(String response) throws ParseException {
		
		if (TextUtils.isEmpty(response)) {
			throw new ParseException("命令没有返回", 0);
		}
		// "Yes" anywhere in the reply, including the echoed text, counts as enabled. Any other
		// non-empty reply is false, while an empty one throws above.
		if (response.contains("Yes")) {
			return TextParser.trueValue();
		}
		return TextParser.falseValue();
	}
}
