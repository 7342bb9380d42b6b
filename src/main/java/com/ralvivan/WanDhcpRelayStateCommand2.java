package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

/**
 * 获取DHCP中继状态
 *
 *         adb shell tcapi get InternetGW_DevInfo WAN_InternetGW_1 DHCPRealy
 *         DHCPRealy=No
 *
 */
class WanDhcpRelayStateCommand2 implements OnuCommandHandler {

	@Override
	public void execute(CommandInvoker invoker) {
		if (invoker != null) {
			Command restoreCommand = new RestoreDefaultCommand2();
			restoreCommand.portIndex = CommandId2.EG_GET_WAN_DHCP_REALY_STATE
					.ordinal();
			restoreCommand.deviceName = CommandId2.EG_GET_WAN_DHCP_REALY_STATE
					.toString();
			restoreCommand.lastErrorCode = 196608;
			restoreCommand.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
			restoreCommand.onuInfo = this;
			invoker.addRequest(restoreCommand);
		}
	}

	@Override
	public String buildCommand(Object... args) {
		// args[0] must hold the text placed between "get" and the attribute, as in the class
		// example. Calling with no arguments throws ArrayIndexOutOfBoundsException.
		return String.format("tcapi get %s DHCPRealy", (String) args[0]);
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public <V> V parseResponse(String response) throws ParseException {
		if (TextUtils.isEmpty(response)) {
			throw new ParseException("命令没有返回", 0);
		}
		// The reply holds the echoed command, the value ("No" or "DHCPRealy=No") on its own
		// line, and the prompt.
		for (String line : response.split("\r\n")) {
			if (
					"No".equalsIgnoreCase(
							line.substring(line.indexOf('=') + 1).trim()
							)
					) {
				return (V)Boolean.FALSE;
			}
		}
		return (V)Boolean.TRUE;
	}
}
