/*
 * Sets SIPProtocol in VoIPBasic_Common from the VoIPCommon.SIPProtocol on a VoIP bean. execute
 * queues the command, buildCommand maps the enum to the protocol text, and parseResponse returns
 * the prompt check of the reply.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.bean.VoIP;
import com.ralvivan.support.openapi.onu.bean.VoIPCommon;

import java.text.ParseException;

class VoipSipProtocolCommand2 implements OnuCommandHandler {

	@Override
	public void execute(CommandInvoker commandInvoker) {
		if (commandInvoker != null) {
			Command command = new RestoreDefaultCommand2();
			command.portIndex = CommandId2.EG_SET_VOIPBASIC_SIPPROTOCOL
					.ordinal();
			command.deviceName = CommandId2.EG_SET_VOIPBASIC_SIPPROTOCOL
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
			// A null VoIP throws IllegalStateException before the protocol is read.
			throw new IllegalStateException();
		}
		String SIP = VoIPCommon.SIPProtocol.SIP.toString();
		String H248 = "H.248";
		String VoIPSIPProtocol;
		VoIPCommon.SIPProtocol voIPSIPProtocol = cVoIP.getVoIPSIPProtocol();
		// SIP and IMSSIP are sent as their enum toString text. Every other protocol value is sent
		// as the literal H.248.
		switch (voIPSIPProtocol) {
		case SIP:
			VoIPSIPProtocol = VoIPCommon.SIPProtocol.SIP.toString();
			break;
		case IMSSIP:
			VoIPSIPProtocol = VoIPCommon.SIPProtocol.IMSSIP.toString();
			break;
		default:
			VoIPSIPProtocol = H248;
			break;
		}

		String cmd = "tcapi set VoIPBasic_Common SIPProtocol %s";
		// The protocol text is inserted unquoted. Every choice comes from the enum text or the
		// H.248 literal rather than user input.
		cmd = String.format(cmd, VoIPSIPProtocol);
		return cmd;
	}

	@Override
	public <V> V parseResponse(String buf) throws ParseException {
		return CommandResultParser.parsePrompt(buf);
	}

}
