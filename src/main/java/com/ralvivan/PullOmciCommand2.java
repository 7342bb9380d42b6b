/*
 * Queues a pull-OMCI request on the invoker and acts as that request's handler, building the tftp
 * upload command and reading its reply.
 */
package com.ralvivan;

import java.text.ParseException;

/**
 * 拉取OMCI数据
 */
class PullOmciCommand2 implements OnuCommandHandler{

	@Override
	public void execute(CommandInvoker invoker) {
		if (invoker != null) {
			// 创建并配置Command对象
			PromptCommandRequest request = new PromptCommandRequest();
			request.portIndex = CommandId.G_SET_PULL_OMCI.ordinal();
			request.deviceName = CommandId.G_SET_PULL_OMCI.toString();
			// Sets only bit 16, so the initial error code is 65536.
			request.lastErrorCode = 1 << 16;
			request.timeoutMs = 136000;
			request.onuInfo = this;

			// 通过调用者通道发送请求
			invoker.addRequest((Command) request);
		}
	}

	@Override
	public String buildCommand(Object... ctx) {
		// 通过tftp上传OMCI数据文件到指定地址
		return "tftp -p -r omci.msg -l  /var/omci.msg " + (String) TextParser.checkArgs(1, ctx)[0];
	}


	@Override
	public <V> V parseResponse(String result)
			throws ParseException {
		// The reply text is not examined; every response yields the same success result.
		return (V) CommandUtils.parseSuccess("SUCCESS");
	}


}
