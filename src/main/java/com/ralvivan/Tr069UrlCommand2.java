package com.ralvivan;

import java.text.ParseException;

class Tr069UrlCommand2 implements OnuCommandHandler {

	public final static String tag = "lq";

	@Override
	public void execute(CommandInvoker invoker) {
		if (invoker != null) {
			Command command = new CommandTemplate();
			command.portIndex = OnuCommand2.EG_SET_TR069ACS_URL.ordinal();
			command.deviceName = OnuCommand2.EG_SET_TR069ACS_URL.toString();
			command.lastErrorCode = 196608;
			command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
			command.onuInfo = this;
			invoker.addRequest(command);
		}
	}

	@Override
	public String buildCommand(final Object... object) {
		String url = (String) (TextParser.checkArgs(1, object)[0]);
		return String.format("mdm setpv InternetGatewayDevice.ManagementServer.URL %s", "'" + String.valueOf(url).replace("'", "'\\''") + "'");
	}

	@Override
	public <V> V parseResponse(String str) throws ParseException {
		return (V) ResultParser.parseDelimited(str);
	}
}
