package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.LoidAuthInfo;
import com.ralvivan.support.util.SenterLog;

import java.text.ParseException;

/**
 * 设置LOID及对应密码
 */
class LoidPasswordCommand implements OnuCommandHandler {

	private static final String tag = "lk";

	@Override
	public void execute(CommandInvoker invoker) {
		if (invoker != null) {
			Command command = new CommandTemplate();
			command.portIndex = OnuCommand2.EG_SET_LOID_PWD.ordinal();
			command.deviceName = OnuCommand2.EG_SET_LOID_PWD.toString();
			command.lastErrorCode = 196608;
			command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
			command.onuInfo = this;
			invoker.addRequest(command);
		}
	}

	@Override
	public String buildCommand(final Object... object) {
		LoidAuthInfo loidAuthInfo = (LoidAuthInfo) TextParser.checkArgs(1,
				object)[0];
		String loid = loidAuthInfo.getLoid();
		String password = loidAuthInfo.getPassword();
		if (TextUtils.isEmpty(loid)) {
			String errorInfo = "没有找到设置的loid参数值";
			SenterLog.logError2(tag, errorInfo);
			throw new RuntimeException(errorInfo);
		}
		if (TextUtils.isEmpty(password)) {
			return String.format("loid --loid '%s'", loid.replace("'", "'\\''"));
		} else {
			return String.format("loid --loid '%s' --password '%s'", loid.replace("'", "'\\''"),
					password.replace("'", "'\\''"));
		}
	}

	@Override
	public <V> V parseResponse(String str) throws ParseException {
		return (V) ResultParser.parseSuccess(str);
	}

}
