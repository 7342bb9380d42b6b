/*
 * Turns a password into one mdm setpv shell command, queues it through the invoker with this
 * handler attached, then reads the device's reply as true or false.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

/**
 * 设置GPON 鉴权密码
 */
class SetGponPasswordCommand implements OnuCommandHandler{

	@Override
	public void execute(CommandInvoker invoker) {
		if (invoker != null) {
			// 创建并配置Command对象
			Command request = new PromptCommandRequest();
			request.portIndex = CommandId.G_SET_GPON_PASSWORD.ordinal();
			request.deviceName = CommandId.G_SET_GPON_PASSWORD.toString();
			request.lastErrorCode = 1 << 16;
			request.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
			request.onuInfo = this;

			// 通过调用者通道发送请求
			invoker.addRequest(request);
		}
	}

	@Override
	public String buildCommand(Object... ctx) {
		// 构建要发送的命令字符串
		String password = (String) TextParser.checkArgs(1,ctx)[0];
		if (TextUtils.isEmpty(password)){
			// A null or empty password sends the literal EMPTY_STRING token instead of an empty
			// quoted string.
			password = "EMPTY_STRING";
		} else {
			// Each single quote becomes '\'' so the shell quoting stays intact, e.g. ab'c becomes
			// 'ab'\''c'.
			password = "'" + password.replace("'", "'\\''") + "'";
		}
		return  String.format("mdm setpv InternetGatewayDevice."+OnuController.vendorPrefix+"UserInfo.Password %s",password);
	}


	@Override
	public <V> V parseResponse(String result)
			throws ParseException {
		if (TextUtils.isEmpty(result)) {
			throw new ParseException("命令没有返回", 0);
		}

		String[] strResults = result.split("\r\n");
		// 返回中含有索引 [ 0] 的行即视为成功
		for (String line:strResults){
			if (!TextUtils.isEmpty(line)){
				if(line.contains("[ 0]")){
					return (V) CommandUtils.trueValue();
				}
			}
		}
		// If no line contains "[ 0]", the result is false rather than an exception.
		return (V) CommandUtils.falseValue();
	}

}
