package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.OnuConst;

import java.text.ParseException;

class TftpUpdateCommand implements OnuCommandHandler {

	@Override
	public void execute(CommandInvoker invoker) {
		if (invoker != null) {
			Command command = new CommandTemplate();
			command.portIndex = OnuCommand2.EG_TFTP_UPDATE_VERSION.ordinal();
			command.deviceName = OnuCommand2.EG_TFTP_UPDATE_VERSION.toString();
			command.lastErrorCode = 196608;
			command.timeoutMs = 17000 * 10;
			command.onuInfo = this;
			invoker.addRequest(command);
		}
	}

	@Override
	public String buildCommand(final Object... object) {
		Object[] params = TextParser.checkArgs(3, object);
		OnuConst.PonType ponType = (OnuConst.PonType) params[0];
		String fileName = (String) params[1];
		String ip = (String) params[2];
		switch (ponType) {
		case GPON:
			return String.format("tftp -g -t ig -f %s %s", fileName, ip);
		case EPON:
			return String.format("tftp -g -t ie -f %s %s", fileName, ip);
		default:
			throw new RuntimeException();
		}
	}

	@Override
	public <V> V parseResponse(String str) throws ParseException {
		if (TextUtils.isEmpty(str) || str.contains("time")) {
			return (V) ResultParser.parseSuccess("FAIL");
		} else {
			return (V) ResultParser.parseSuccess("SUCCESS");
		}
	}
}
