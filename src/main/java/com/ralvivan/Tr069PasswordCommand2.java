package com.ralvivan;

import java.text.ParseException;

class Tr069PasswordCommand2 implements OnuCommandHandler {

	public final static String tag = "lp";

	@Override
	public void execute(CommandInvoker invoker) {
		if (invoker != null) {
			Command command = new CommandTemplate();
			command.portIndex = OnuCommand2.EG_SET_TR069ACS_PASSWORD.ordinal();
			command.deviceName = OnuCommand2.EG_SET_TR069ACS_PASSWORD.toString();
			command.lastErrorCode = 196608;
			command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
			command.onuInfo = this;
			invoker.addRequest(command);
		}
	}

	@Override
	public String buildCommand(final Object... object) {
		String password = (String) (TextParser.checkArgs(1, object)[0]);
		if (password.contains("hgw")) {
			password = "hgw";
		} else if (password.contains("cpe")) {
			password = "cpe";
		}

		return String.format("mdm setpv InternetGatewayDevice.ManagementServer.Password %s", password);
	}

	@Override
	public <V> V parseResponse(String str) throws ParseException {
		return (V) ResultParser.parseDelimited(str);
	}
}
