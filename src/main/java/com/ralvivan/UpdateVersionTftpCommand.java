/*
 * Starts a firmware upgrade over TFTP. buildCommand asks the device to fetch tclinux.bin from the
 * server address given as the only argument, and execute queues it with a long timeout.
 * parseResponse maps an empty reply, or one that contains time, to a FAIL result.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;
import java.util.Locale;

class UpdateVersionTftpCommand  implements OnuCommandHandler {

	@Override
	public void execute(CommandInvoker invoker) {
		if (invoker != null) {
			Command request = new RestoreDefaultCommand2();
			request.portIndex = CommandId2.EG_TFTP_UPDATE_VERSION.ordinal();
			request.deviceName = CommandId2.EG_TFTP_UPDATE_VERSION.toString();
			request.lastErrorCode = 196608;
			// The timeout is 1000 * 60 * 5 + 40000 = 340000 ms, or five minutes forty seconds,
			// rather than OnuDefaults.COMMAND_TIMEOUT.
			request.timeoutMs = 1000 * 60 * 5 + 40000;
			request.onuInfo = this;
			invoker.addRequest(request);
		}
	}

	@Override
	public String buildCommand(Object... args) {
		String serverip = (String) TextParser.checkArgs(1, args)[0];
		return String.format(Locale.ENGLISH,"prolinecmd upgrade set filename tclinux.bin serverip %s", quote(serverip));
	}

	/**
	 * Single-quotes the server address and rewrites inner quotes as '\''. An address that holds CR
	 * or LF throws IllegalArgumentException.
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
		// The check is a plain substring match, so any reply containing time, such as timeout, is
		// routed to CommandResultParser.parseSuccess("FAIL") instead of parsePrompt.
		if(TextUtils.isEmpty(response) ||  response.contains("time")){ //超时了，没有返回结果
			return (V) CommandResultParser.parseSuccess("FAIL");
		}else{
			return CommandResultParser.parsePrompt(response) ;
		}
	
	}
}
