/*
 * Queues the fixed command "tcapi commit VoIPH248" on a CommandInvoker and hands the reply to
 * CommandResultParser.parsePrompt.
 */
package com.ralvivan;

import java.text.ParseException;

class CommitVoIPH248Command  implements OnuCommandHandler{

	@Override
	public void execute(CommandInvoker invoker) {
		if (invoker != null) {
			Command request = new RestoreDefaultCommand2();
			request.portIndex = CommandId2.EG_SET_VOIDH248_COMMIT.ordinal();
			request.deviceName = CommandId2.EG_SET_VOIDH248_COMMIT.toString();
			request.lastErrorCode = 196608;
			request.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
			// The request carries this handler as onuInfo, so it holds the object that builds the
			// command text and parses the reply.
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
		return "tcapi commit VoIPH248";
	}

}
