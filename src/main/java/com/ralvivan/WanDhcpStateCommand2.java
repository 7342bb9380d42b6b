/*
 * Tells whether DHCP is enabled on a named WAN interface. buildCommand takes that name, execute
 * queues a RestoreDefaultCommand2 bound to this handler, and parseResponse turns the reply into a
 * Boolean.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

/**
 * 获取DHCP模式wan口IP获取情况 adb shell tcapi get
 *
 */
class WanDhcpStateCommand2 implements OnuCommandHandler {

	@Override
	public void execute(CommandInvoker invoker) {
		if (invoker != null) {
			Command restoreCommand = new RestoreDefaultCommand2();
			restoreCommand.portIndex = CommandId2.EG_GET_WAN_DHCP_STATE
					.ordinal();
			restoreCommand.deviceName = CommandId2.EG_GET_WAN_DHCP_STATE
					.toString();
			restoreCommand.lastErrorCode = 196608;
			restoreCommand.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
			restoreCommand.onuInfo = this;
			invoker.addRequest(restoreCommand);
		}
	}

	@Override
	public String buildCommand(Object... args) {
		// args[0] must be the interface name as a String. An empty args array throws
		// ArrayIndexOutOfBoundsException.
		return String.format("tcapi get %s DHCPEnable", (String) args[0]);
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public <V> V parseResponse(String response) throws ParseException {
		if (TextUtils.isEmpty(response)) {
			throw new ParseException("命令没有返回", 0);
		}
		// Only a first number of exactly "0" gives FALSE. Any other result, including none found,
		// gives TRUE, so "DHCPEnable=0" reads as disabled.
		if(
				"0".equalsIgnoreCase(
						TextParser.extractFirstNumber(response)
						)
				) {
			return (V)Boolean.FALSE;
		}else {
			return (V)Boolean.TRUE;
		}
	}

}
