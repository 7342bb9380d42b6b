/*
 * Reads the LOID and its password from the device for the current PON link. execute queues a
 * RestoreDefaultCommand2 that carries this handler as onuInfo. buildCommand picks EPON or GPON
 * from the session's PON type to form the tcapi show query, and parseResponse turns the reply
 * lines into a LoidAuthInfo.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.OnuConst.PonType;
import com.ralvivan.support.openapi.onu.bean.LoidAuthInfo;

import java.text.ParseException;

/**
 * 获取LOID信息
 * 命令：tcapi show GPON_LOIDAuth
 * LOID=abcdef
 * Password=ghijkl
 *
 */
class LoidAuthInfoCommand2 implements OnuCommandHandler{

	@Override
	public void execute(CommandInvoker invoker) {
		if (invoker != null) {
			Command restoreCommand = new RestoreDefaultCommand2();
			restoreCommand.portIndex = CommandId2.EG_GET_XPON_LOID_AUTH_INFO.ordinal();
			restoreCommand.deviceName = CommandId2.EG_GET_XPON_LOID_AUTH_INFO.toString();
			restoreCommand.lastErrorCode = 196608;
			restoreCommand.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
			restoreCommand.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
			restoreCommand.onuInfo = this;
			invoker.addRequest(restoreCommand);
		}
	}

	@Override
	public String buildCommand(Object... args) {
		String ponType;
		// Any PON type other than EPON falls through to GPON, so the query then becomes "tcapi
		// show GPON_LOIDAuth".
		if (OnuSessionState.getInstance().getPonType() == PonType.EPON) {
			ponType = "EPON";
		}else {
			ponType = "GPON";
		}
		return String.format("tcapi show %s_LOIDAuth", ponType);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <V> V parseResponse(String response) throws ParseException {
		LoidAuthInfo loid = new LoidAuthInfo();
		if (TextUtils.isEmpty(response)) {
			throw new ParseException("命令没有返回", 0);
		}
		// Lines are split on CRLF only; a reply using bare LF stays a single line, and the
		// contains checks below then look at the whole text.
		String[] strs = response.split("\r\n");
		if (strs.length > 0 ) {
			for (String s : strs) {
				// Both the plain and index-0 key forms are accepted. A later matching line
				// overwrites an earlier value, and other lines are ignored, so a reply with
				// neither key yields a LoidAuthInfo with nothing set.
				if (s.contains("LOID=") || s.contains("LOID0=")) {
					loid.setLoid(TextParser.splitValue(s,"="));
				}else if (s.contains("Password=") || s.contains("Password0=")) {
					loid.setPassword(TextParser.splitValue(s,"="));
				}
			}
		}
		return (V) loid;
	}

}
