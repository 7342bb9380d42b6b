/*
 * Sets PhysicalTermID in the VoIPH248_Entry0 table, not VoIPH248_Common. The value comes from the
 * VoIP bean passed to buildCommand and is quoted, and parsePrompt reads the reply.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

class SetVoIPH248PhysicalTermIdCommand  implements OnuCommandHandler {

	@Override
	public void execute(CommandInvoker invoker) {
		if (invoker != null) {
			Command request = new RestoreDefaultCommand2();
			request.portIndex = CommandId2.EG_SET_VOIDH248_PHYSICALTERMID.ordinal();
			request.deviceName = CommandId2.EG_SET_VOIDH248_PHYSICALTERMID.toString();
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
		return String.format("tcapi set VoIPH248_Entry0 PhysicalTermID %s", quote(voip.getVoIPH248PhysicalTermID()));
	}

	/**
	 * Wraps the text in single quotes and rewrites embedded quotes as '\''; for example, a'b
	 * becomes 'a'\''b'. A carriage return or line feed throws IllegalArgumentException because it
	 * would split the command into extra lines.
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
