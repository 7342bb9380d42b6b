/*
 * Sets SIPPassword on VoIPBasic_Entry0 from a VoIP bean. execute queues a command whose onuInfo is
 * this handler. buildCommand shell-quotes the password into a tcapi set line, and parseResponse
 * returns the prompt check of the reply.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

class VoipSipPasswordCommand2 implements OnuCommandHandler {

	@Override
	public void execute(CommandInvoker commandInvoker) {
		if (commandInvoker != null) {
			Command command = new RestoreDefaultCommand2();
			command.portIndex = CommandId2.EG_SET_VOIPBASIC_SIPPASSWORD
					.ordinal();
			command.deviceName = CommandId2.EG_SET_VOIPBASIC_SIPPASSWORD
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
			// A null VoIP is rejected with IllegalStateException before any text is built.
			throw new IllegalStateException();
		}
		String VoIPBasicSIPPassword = cVoIP.getVoIPBasicSIPPassword();
		String cmd = "tcapi set VoIPBasic_Entry0 SIPPassword %s";
		// The template has no quotes, so the password's quoting comes only from shellQuote.
		cmd = String.format(cmd, shellQuote(VoIPBasicSIPPassword));
		return cmd;
	}

	private static String shellQuote(String s) {
		// A null password comes back as null.
		if (s == null) {
			return null;
		}
		// Each quote inside the password becomes '\'' within the outer single quotes, so pa'ss
		// gives 'pa'\''ss'.
		return "'" + s.replace("'", "'\\''") + "'";
	}

	@Override
	public <V> V parseResponse(String response) throws ParseException {
		return CommandResultParser.parsePrompt(response);
	}

}
