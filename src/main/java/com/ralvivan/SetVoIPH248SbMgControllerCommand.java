/*
 * Sets SBMediaGatewayControler in VoIPH248_Common from the VoIP bean given to buildCommand. The
 * value is quoted first, execute queues the request carrying this handler, and the reply goes to
 * parsePrompt.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

class SetVoIPH248SbMgControllerCommand  implements OnuCommandHandler {

	@Override
	public void execute(CommandInvoker invoker) {
		if (invoker != null) {
			Command request = new RestoreDefaultCommand2();
			request.portIndex = CommandId2.EG_SET_VOIPH248_SBMGCONTROLER.ordinal();
			request.deviceName = CommandId2.EG_SET_VOIPH248_SBMGCONTROLER.toString();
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
		return String.format("tcapi set VoIPH248_Common SBMediaGatewayControler %s", quote(voip.getVoIPH248SBMGControler()));
	}

	/**
	 * The value is made one single-quoted argument, and each inner quote becomes '\''; for
	 * example, p'q becomes 'p'\''q'. Text that contains CR or LF is refused with
	 * IllegalArgumentException, so no extra command line can form.
	 */
	private static String quote(Object value) {
		String text = String.valueOf(value);
		if (text.indexOf('\r') >= 0 || text.indexOf('\n') >= 0) {
			throw new IllegalArgumentException("line break in command argument");
		}
		return "'" + text.replace("'", "'\\''") + "'";
	}

	@Override
	public <V> V parseResponse(String response) throws ParseException {
		return CommandResultParser.parsePrompt(response);
	}
}
