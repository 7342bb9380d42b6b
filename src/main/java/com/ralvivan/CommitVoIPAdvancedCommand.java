/*
 * Queues the fixed command "tcapi commit VoIPAdvanced" on a CommandInvoker. The reply is passed
 * unchanged to CommandResultParser.parsePrompt.
 */
package com.ralvivan;

import java.text.ParseException;

class CommitVoIPAdvancedCommand  implements OnuCommandHandler{

	@Override
	public void execute(CommandInvoker invoker) {
		// A null invoker makes execute a no-op. Nothing is queued and nothing is thrown.
		if (invoker != null) {
			Command request = new RestoreDefaultCommand2();
			request.portIndex = CommandId2.EG_SET_VOIPADVANCED_COMMIT.ordinal();
			request.deviceName = CommandId2.EG_SET_VOIPADVANCED_COMMIT.toString();
			request.lastErrorCode = 196608;
			request.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
			request.onuInfo = this;
			invoker.addRequest(request);
		}		
	}

	@Override
	public <V> V parseResponse(String response) throws ParseException {
		return CommandResultParser.parsePrompt(response);
	}

	@Override
	public String buildCommand(Object... args) {
		return "tcapi commit VoIPAdvanced";
	}

}
