package com.ralvivan;

import java.text.ParseException;
import java.util.Locale;

/**
 * 光口镜像到LAN口
 */
class OpticalMirrorCommand implements OnuCommandHandler {

	@Override
	public void execute(CommandInvoker invoker) {
		if (invoker != null) {
			Command command = new CommandTemplate();
			command.portIndex = OnuCommand2.EG_SET_OPTICAL_MAPPING_TO_LAN.ordinal();
			command.deviceName = OnuCommand2.EG_SET_OPTICAL_MAPPING_TO_LAN.toString();
			command.lastErrorCode = 196608;
			command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
			command.onuInfo = this;
			invoker.addRequest(command);
		}
	}

	@Override
	public String buildCommand(final Object... object) {
		String port = (String) TextParser.checkArgs(1, object)[0];
		String writePath = String.format("/b/c port/index=wan0");
		String pvStatusSet = String
				.format("mirror_cfg={rx_dst_port={port/index=%s},tx_dst_port={port/index=%s}}",
						port, port);
		return String.format(
				Locale.ENGLISH,
				"sh\r\nbs %s %s\r\nexit\r\n", writePath,pvStatusSet);
	}

	@Override
	public <V> V parseResponse(String str) throws ParseException {
		return (V) ResultParser.parseSuccess("SUCCESS");
	}

}
