/*
 * Sets SIPAuthenticationName on VoIPBasic_Entry0 from a VoIP bean. execute queues a command
 * pointing back at this handler. buildCommand single-quotes the name into a tcapi set line, and
 * parseResponse returns the prompt check of the reply.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

class VoipSipAuthNameCommand2 implements OnuCommandHandler {

	@Override
	public void execute(CommandInvoker commandInvoker) {
		if (commandInvoker != null) {
			Command command = new RestoreDefaultCommand2();
			command.portIndex = CommandId2.EG_SET_VOIPBASIC_SIPAUTHNAME
					.ordinal();
			command.deviceName = CommandId2.EG_SET_VOIPBASIC_SIPAUTHNAME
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
		String VoIPBasicSIPAuthenticationName = cVoIP
				.getVoIPBasicSIPAuthenticationName();
		String cmd = "tcapi set VoIPBasic_Entry0 SIPAuthenticationName %s";
		// The template carries no quotes, so shellQuote supplies them around the name.
		cmd = String.format(cmd, shellQuote(VoIPBasicSIPAuthenticationName));
		return cmd;
	}

	private static String shellQuote(String value) {
		// A null name comes back as null.
		if (value == null) {
			return null;
		}
		// Each inner quote becomes '\'' inside the outer single quotes, so jo'e gives 'jo'\''e'.
		return "'" + value.replace("'", "'\\''") + "'";
	}

	@Override
	public <V> V parseResponse(String buf) throws ParseException {
		return CommandResultParser.parsePrompt(buf);
	}

}
