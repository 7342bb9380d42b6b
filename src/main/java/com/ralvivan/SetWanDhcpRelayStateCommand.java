/*
 * Turns DHCP relay on or off for one WAN entry and adds commit and save in the same command text.
 * args[0] is the entry name, which is quoted, and args[1] is a Boolean mapped to Yes or No.
 */
package com.ralvivan;

import java.text.ParseException;
import java.util.Locale;

class SetWanDhcpRelayStateCommand implements OnuCommandHandler {

	@Override
	public void execute(CommandInvoker invoker) {
		if (invoker != null) {
			Command request = new RestoreDefaultCommand2();

			request.portIndex = CommandId2.EG_SET_WAN_DHCP_REALY_STATE.ordinal();
			request.deviceName = CommandId2.EG_SET_WAN_DHCP_REALY_STATE.toString();
			request.lastErrorCode = 196608;
			request.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
			request.onuInfo = this;

			invoker.addRequest(request);
		}

	}

	@Override
	public String buildCommand(Object... args) {
		String state = "No";
		// A null second argument throws NullPointerException on unboxing, and a non-Boolean throws
		// ClassCastException.
		if ((Boolean) args[1]) {
			state = "Yes";
		}
		String wanNick = (String) args[0];
		String command = String.format(Locale.ENGLISH, "tcapi set %s DHCPRealy %s", quote(wanNick), state);
		// Example: ("wan1", true) gives "tcapi set 'wan1' DHCPRealy Yes", then "tcapi commit" and
		// "tcapi save" on their own CRLF-separated lines. The CRLF is added after quoting, so
		// quote's check does not apply to it.
		command += "\r\ntcapi commit" + "\r\ntcapi save";

		return command;
	}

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
