/*
 * Sets the EphemeralTermIDUniform flag in VoIPH248_Common from a VoIP bean that is the only
 * argument. The reply is passed to CommandResultParser.parsePrompt.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

class SetVoIPH248EphemeralTermIdUniformCommand  implements OnuCommandHandler {

	@Override
	public void execute(CommandInvoker invoker) {
		if (invoker != null) {
			Command request = new RestoreDefaultCommand2();
			request.portIndex = CommandId2.EG_SET_VOIDH248_EPHEMERALTERMIDUNIFORM.ordinal();
			request.deviceName = CommandId2.EG_SET_VOIDH248_EPHEMERALTERMIDUNIFORM.toString();
			request.lastErrorCode = 196608;
			request.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
			request.onuInfo = this;
			invoker.addRequest(request);
		}	
		
	}
	@Override
	public String buildCommand(Object... args) {
		VoIP voip = (VoIP) TextParser.checkArgs(1, args)[0];
		if(voip == null){
			throw new IllegalStateException();
		}
		// The boolean is written as a digit. For example, true gives "tcapi set VoIPH248_Common
		// EphemeralTermIDUniform 1" and false ends in 0.
		return String.format("tcapi set VoIPH248_Common EphemeralTermIDUniform %d", voip.isVoIPH248EphemeralTermIDUniform() ? 1 : 0);
	}

	@Override
	public <V> V parseResponse(String response) throws ParseException {
		return CommandResultParser.parsePrompt(response);
	}
}
