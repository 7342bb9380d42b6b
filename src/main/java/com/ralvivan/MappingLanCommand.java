/*
 * Runs a port listing inside a shell and returns the lan name from its "index : lan" line, or
 * "lan0". execute queues a request tagged EG_GET_MAPPING_LAN with OnuDefaults.COMMAND_TIMEOUT and
 * this handler.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

class MappingLanCommand implements OnuCommandHandler {

	@Override
	public void execute(CommandInvoker commandInvoker) {
		if (commandInvoker != null) {
			Command command = new CommandTemplate();
			command.portIndex = OnuCommand2.EG_GET_MAPPING_LAN.ordinal();
			command.deviceName = OnuCommand2.EG_GET_MAPPING_LAN.toString();
			command.lastErrorCode = 0x00030000;
			command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
			command.onuInfo = this;
			commandInvoker.addRequest(command);
		}
	}

	@Override
	public <V> V parseResponse(String response) throws ParseException {
		// Never throws: an empty reply and a reply with no matching line both return "lan0".
		if (!TextUtils.isEmpty(response)) {
			final String[] info = response.split("\r\n");
			for (String line : info) {
				if (line.contains("index : lan")) {
					// The first matching line wins, and whatever splitValue returns for ":" is
					// trimmed.
					return (V) TextParser.splitValue(line, ":").trim();
				}
			}
		}
		return (V) "lan0";
	}

	@Override
	public String buildCommand(Object... arg0) {
		// Sends three lines, each ending in CRLF: enter "sh", run "bs /b/e port", then "exit".
		return "sh\r\nbs /b/e port\r\nexit\r\n";
	}

}
