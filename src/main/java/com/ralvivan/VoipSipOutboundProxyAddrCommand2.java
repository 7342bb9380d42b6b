/*
 * Sets SIPOutboundProxyAddr in VoIPBasic_Common from a VoIP bean. execute queues a command
 * carrying this handler. buildCommand shell-quotes the address into a tcapi set line, and
 * parseResponse returns the prompt check of the device's reply.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

class VoipSipOutboundProxyAddrCommand2 implements OnuCommandHandler {

	@Override
	public void execute(CommandInvoker commandInvoker) {
		if (commandInvoker != null) {
			Command command = new RestoreDefaultCommand2();
			command.portIndex = CommandId2.EG_SET_VOIPBASIC_SIPOUTBOUNDPROXYADDR
					.ordinal();
			command.deviceName = CommandId2.EG_SET_VOIPBASIC_SIPOUTBOUNDPROXYADDR
					.toString();
			command.lastErrorCode = 196608;
			command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
			command.onuInfo = this;
			commandInvoker.addRequest(command);
		}
	}

	@Override
	public String buildCommand(Object... params) {
		Object[] param = TextParser.checkArgs(1, params);
		VoIP cVoIP = (VoIP) param[0];
		if (cVoIP == null) {
			// The one argument must be a non-null VoIP, or IllegalStateException is thrown.
			throw new IllegalStateException();
		}
		String VoIPBasicSIPOutboundProxyAddr = cVoIP
				.getVoIPBasicSIPOutboundProxyAddr();
		String cmd = "tcapi set VoIPBasic_Common SIPOutboundProxyAddr %s";
		// The template has no quotes, so shellQuote adds them.
		cmd = String.format(cmd, shellQuote(VoIPBasicSIPOutboundProxyAddr));
		return cmd;
	}

	private static String shellQuote(String value) {
		// The value is wrapped in single quotes, and each inner quote becomes '\''. For example,
		// p'x gives 'p'\''x', and a null becomes 'null' through String.valueOf.
		return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
	}

	@Override
	public <V> V parseResponse(String buf) throws ParseException {
		return CommandResultParser.parsePrompt(buf);
	}

}
