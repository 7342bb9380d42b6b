/*
 * Sets MediaGatewayControler in VoIPH248_Common from the VoIP bean given to buildCommand. The
 * value is quoted before formatting, execute queues the request with this handler, and
 * parseResponse uses CommandResultParser.parsePrompt.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

class SetVoIPH248MgControllerCommand  implements OnuCommandHandler {

	@Override
	public void execute(CommandInvoker invoker) {
		if (invoker != null) {
			Command request = new RestoreDefaultCommand2();
			request.portIndex = CommandId2.EG_SET_VOIPH248_MGCONTROLER.ordinal();
			request.deviceName = CommandId2.EG_SET_VOIPH248_MGCONTROLER.toString();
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
		return String.format("tcapi set VoIPH248_Common MediaGatewayControler %s", quote(voip.getVoIPH248MGControler()));
	}

	/**
	 * Single-quotes the value and replaces every embedded quote with '\''; for example, x'y
	 * becomes 'x'\''y'. A value that holds CR or LF throws IllegalArgumentException, so it cannot
	 * add a second command line.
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
