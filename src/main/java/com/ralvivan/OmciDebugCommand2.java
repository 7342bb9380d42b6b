/*
 * Queues a prompt request that turns on OMCI capture with overwrite enabled. This handler is
 * attached to build the fixed command and produce the result.
 */
package com.ralvivan;

import java.text.ParseException;

/**
 * 打开OMCI抓包
 */
class OmciDebugCommand2 implements OnuCommandHandler{

	@Override
	public void execute(CommandInvoker invoker) {
		if (invoker != null) {
			// 创建并配置Command对象
			Command request = new PromptCommandRequest();
			request.portIndex = CommandId.G_SET_OMCI_DEBUG.ordinal();
			request.deviceName = CommandId.G_SET_OMCI_DEBUG.toString();
			request.lastErrorCode = 1 << 16;
			// Unlike the read-only GPON queries, this request sets timeoutMs to
			// OnuDefaults.COMMAND_TIMEOUT.
			request.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
			request.onuInfo = this;

			// 通过调用者通道发送请求
			invoker.addRequest(request);
		}
	}

	@Override
	public String buildCommand(Object... ctx) {
		// 构建要发送的命令字符串
		return "omci capture control --state on --overwrite y";
	}


	@Override
	public <V> V parseResponse(String result)
			throws ParseException {

		return (V) CommandUtils.parseSuccess("SUCCESS");
	}


}
