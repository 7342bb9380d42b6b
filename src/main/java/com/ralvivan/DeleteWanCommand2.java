package com.ralvivan;

// TypeBBosa (OnuController, CommandId) counterpart of DeleteWanCommand.

import com.ralvivan.support.openapi.onu.bean.Wan;

import java.text.ParseException;

class DeleteWanCommand2 implements OnuCommandHandler {
	private static final String TAG = "jm";

	@Override
	public void execute(CommandInvoker commandInvoker) {
		if (commandInvoker != null) {
			Command command = new PromptCommandRequest();
			command.portIndex = CommandId.EG_DEL_WAN.ordinal();
			command.deviceName = CommandId.EG_DEL_WAN.toString();
			command.lastErrorCode = 0x00030000;
			// Deleting gets the same 30 s as creating a WAN, compared with 17 s for the queries.
			command.timeoutMs = 30000;
			command.onuInfo = this;
			commandInvoker.addRequest(command);
		}
	}

	@Override
	public String buildCommand(Object... objects) {
		// A null Wan throws IllegalStateException. The WAN to delete is selected only by its
		// interface name.
		objects = TextParser.checkArgs(1, objects);
		Wan wan = (Wan) objects[0];
		if (wan == null) {
			throw new IllegalStateException();
		}
		// 构建命令
		String dstWanIfName = wan.getInterfaceName();
		return String.format("ctwan delete %s", dstWanIfName);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <V> V parseResponse(String response) throws ParseException {
		// The SUCCESS marker in the reply maps to ErrorNO.SUCCESS. Anything else maps to FAIL.
		if ((Boolean) ResultParser.parseSuccess(response)) {
			return (V) Wan.ErrorNO.SUCCESS;
		} else {
			return (V) Wan.ErrorNO.FAIL;
		}
	}

}
