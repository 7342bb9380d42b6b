/*
 * Sets SIPDomain in the VoIPAdvanced_Common section from a VoIP bean. execute queues the command,
 * buildCommand escapes the domain into a single-quoted tcapi set line, and parseResponse returns
 * the prompt check of the reply.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

class VoipSipDomainCommand2 implements OnuCommandHandler {

	@Override
	public void execute(CommandInvoker commandInvoker) {
		if (commandInvoker != null) {
			Command command = new RestoreDefaultCommand2();
			command.portIndex = CommandId2.EG_SET_VOIPADVANCED_SIPDOMAIN
					.ordinal();
			command.deviceName = CommandId2.EG_SET_VOIPADVANCED_SIPDOMAIN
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
			// A null VoIP throws IllegalStateException before the domain is read.
			throw new IllegalStateException();
		}
		String VoIPAdvancedSIPDomain = cVoIP.getVoIPAdvancedSIPDomain();
		String cmd = "tcapi set VoIPAdvanced_Common SIPDomain '%s'";
		// The template already has the outer quotes, so only the inner quotes become '\''.
		// String.valueOf prints a null as null, giving 'null'.
		cmd = String.format(cmd, String.valueOf(VoIPAdvancedSIPDomain).replace("'", "'\\''"));
		return cmd;
	}

	@Override
	public <V> V parseResponse(String buf) throws ParseException {
		return CommandResultParser.parsePrompt(buf);
	}
}
