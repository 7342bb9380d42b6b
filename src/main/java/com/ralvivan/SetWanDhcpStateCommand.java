/*
 * Enables or disables DHCP on one WAN entry. args[0] is the entry name and is quoted, and args[1]
 * is a Boolean written as 1 or 0. No commit or save is appended.
 */
package com.ralvivan;

import java.text.ParseException;
import java.util.Locale;

class SetWanDhcpStateCommand implements OnuCommandHandler {

	@Override
	public void execute(CommandInvoker invoker) {
		if (invoker != null) {
			Command request = new RestoreDefaultCommand2();

			request.portIndex = CommandId2.EG_SET_WAN_DHCP_STATE.ordinal();
			request.deviceName = CommandId2.EG_SET_WAN_DHCP_STATE.toString();
			request.lastErrorCode = 196608;
			request.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
			request.onuInfo = this;

			invoker.addRequest(request);
		}

	}

	@Override
	public String buildCommand(Object... args) {
		String state = "0";
		// Unboxing a null args[1] throws NullPointerException. Example: ("wan1", false) gives
		// "tcapi set 'wan1' DHCPEnable 0".
		if ((Boolean) args[1]) {
			state = "1";
		}
		String wanNick = (String) args[0];
		String command = String.format(Locale.ENGLISH, "tcapi set %s DHCPEnable %s", quote(wanNick), state);

		return command;
	}

	/**
	 * Quotes the name as one shell-style argument, with inner quotes turned into '\''. A CR or LF
	 * throws IllegalArgumentException so the name stays on one command line.
	 */
	private static String quote(Object value) {
		String text = String.valueOf(value);
		if (text.indexOf('\r') >= 0 || text.indexOf('\n') >= 0) {
			throw new IllegalArgumentException("line break in command argument");
		}
		return "'" + text.replace("'", "'\\''") + "'";
	}

	@Override
	public <V> V parseResponse(String response) throws ParseException {

		return CommandResultParser.parsePrompt(response);
	}

}
