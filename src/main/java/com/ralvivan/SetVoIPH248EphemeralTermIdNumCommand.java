/*
 * Sets EphemeralTermIDNum in VoIPH248_Common from the VoIP bean given as the only argument. The
 * number is written unquoted through %d, and the reply goes to CommandResultParser.parsePrompt.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

class SetVoIPH248EphemeralTermIdNumCommand  implements OnuCommandHandler {

	@Override
	public void execute(CommandInvoker invoker) {
		if (invoker != null) {
			Command request = new RestoreDefaultCommand2();
			request.portIndex = CommandId2.EG_SET_VOIDH248_EPHEMERALTERMIDNUM.ordinal();
			request.deviceName = CommandId2.EG_SET_VOIDH248_EPHEMERALTERMIDNUM.toString();
			request.lastErrorCode = 196608;
			request.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
			request.onuInfo = this;
			invoker.addRequest(request);
		}	
		
	}
	@Override
	public String buildCommand(Object... args) {
		VoIP voip = (VoIP) TextParser.checkArgs(1, args)[0];
		// A null bean stops here with IllegalStateException, so no command text is produced for
		// it.
		if(voip == null){
			throw new IllegalStateException();
		}
		return String.format("tcapi set VoIPH248_Common EphemeralTermIDNum %d", voip.getVoIPH248EphemeralTermIDNum());
	}

	@Override
	public <V> V parseResponse(String response) throws ParseException {
		return CommandResultParser.parsePrompt(response);
	}
}
