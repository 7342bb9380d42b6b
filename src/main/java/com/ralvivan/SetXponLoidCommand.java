/*
 * Writes the LOID for the current PON type. buildCommand rejects an empty value, reads the PON
 * type from the shared OnuSessionState, and quotes the LOID into an eponloid or gponloid set
 * command. execute queues the request, and parseResponse defers to
 * CommandResultParser.parsePrompt.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.OnuConst;

import java.text.ParseException;

class SetXponLoidCommand implements OnuCommandHandler {

	@Override
	public void execute(CommandInvoker invoker) {
		if (invoker != null) {
			Command request = new RestoreDefaultCommand2();
			request.portIndex = CommandId2.EG_SET_XPON_LOID_AUTH_INFO_LOID.ordinal();
			request.deviceName = CommandId2.EG_SET_XPON_LOID_AUTH_INFO_LOID.toString();
			request.lastErrorCode = 196608;
			request.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
			request.onuInfo = this;
			invoker.addRequest(request);
		}
	}

	@Override
	public String buildCommand(Object... args) {
		String loid = (String) TextParser.checkArgs(1, args)[0];
		// A null or empty LOID throws RuntimeException before the session state is read.
		if (TextUtils.isEmpty(loid)) {
			throw new RuntimeException("没有找到设置的loid参数值");
		}
		// The command name follows the PON type held in OnuSessionState. EPON gives eponloid,
		// and every other type gives gponloid.
		String type = OnuSessionState.getInstance().getPonType() == OnuConst.PonType.EPON ? "epon" : "gpon";
		return String.format("prolinecmd %sloid set %s", type, quote(loid));
	}

	/**
	 * Wraps the LOID in single quotes and replaces each embedded quote with '\''; for example,
	 * ab'c becomes 'ab'\''c'. CR or LF is rejected so the LOID cannot add a command line.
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
