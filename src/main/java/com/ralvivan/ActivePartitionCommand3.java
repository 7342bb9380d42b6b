/*
 * Queues a request to select which romfile to activate. It builds a shell command that picks the
 * GPON or EPON config file from the PON type passed as the first context argument, and reads the
 * reply as a boolean.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.OnuConst;

import java.text.ParseException;

/**
 * 激活romfile
 */
class ActivePartitionCommand3 implements OnuCommandHandler{

	@Override
	public void execute(CommandInvoker invoker) {
		if (invoker != null) {
			// 创建并配置Command对象
			Command request = new DefaultResultCommand();
			request.portIndex = OnuCommandId.EG_ACTIVE_PARTITION.ordinal();
			request.deviceName = OnuCommandId.EG_ACTIVE_PARTITION.toString();
			request.lastErrorCode = 3 << 16;
			request.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
			request.onuInfo = this;

			// 通过调用者通道发送请求
			invoker.addRequest(request);
		}
	}

	@Override
	public String buildCommand(Object... ctx) {
		// 构建要发送的命令字符串
		final OnuConst.PonType ponType = (OnuConst.PonType) TextParser.checkArgs(1,ctx)[0];
		// Only GPON and EPON have a config file. Any other PON type stops command building with a
		// RuntimeException, so nothing is sent.
		switch (ponType){
			case GPON:
				return "prolinecmd romfileselect set ctromfile_gpon.cfg";

			case EPON:
				return "prolinecmd romfileselect set ctromfile_epon.cfg";

			default:
				throw new RuntimeException("不知道激活哪个PON");
		}
	}

	@Override
	public <V> V parseResponse(String result)
			throws ParseException {
		return TextParser.parseBoolResult(result,"#");
	}


}
