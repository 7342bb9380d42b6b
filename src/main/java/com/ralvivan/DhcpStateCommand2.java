/*
 * Reads the LAN DHCP type value and reports whether DHCP is on as a Boolean.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

class DhcpStateCommand2 implements OnuCommandHandler {
	@Override
	public void execute(CommandInvoker invoker) {
		if (invoker != null) {
			Command command = new RestoreDefaultCommand2();
			command.portIndex = CommandId2.EG_GET_DHCP_STATE.ordinal();
			command.deviceName = CommandId2.EG_GET_DHCP_STATE.toString();
			command.lastErrorCode = 196608;
			command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
			command.onuInfo = this;
			invoker.addRequest(command);
		}
	}

	@Override
	public <V> V parseResponse(String response) throws ParseException {
		if (TextUtils.isEmpty(response)) {
			throw new ParseException("命令没有返回", 0);
		} else {
			String typeStr = TextParser.extractFirstNumber(response);
			// Only a first number of exactly "0" gives FALSE. Any other number, or a reply with no
			// number at all, gives TRUE; for example, "type=2" returns TRUE.
			if ("0".equalsIgnoreCase(typeStr)) {
				return (V) (Boolean.FALSE);
			}
			return (V) (Boolean.TRUE);
		}
	}

	@Override
	public String buildCommand(Object... args) {
		return "tcapi get Lan_Dhcp type";
	}
}
