/*
 * Reads the Alloc-ID of one T-CONT. The first number found in the id string passed as context
 * selects the TCont instance in the mdm parameter path. The reply's Param value line is then
 * parsed to an integer and returned as a String.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;
import java.util.Locale;

/**
 * 获取T-CONT 的Alloc-id
 */
class PonTcontAllocIdCommand2 implements OnuCommandHandler{

	@Override
	public void execute(CommandInvoker invoker) {
		if (invoker != null) {
			// 创建并配置Command对象
			Command request = new PromptCommandRequest();
			request.portIndex = CommandId.G_GET_PON_TCONT_ALLOCID.ordinal();
			request.deviceName = CommandId.G_GET_PON_TCONT_ALLOCID.toString();
			request.lastErrorCode = 1 << 16;
			request.onuInfo = this;

			// 通过调用者通道发送请求
			invoker.addRequest(request);
		}
	}

	@Override
	public String buildCommand(Object... ctx) {
		// 构建要发送的命令字符串
		String onuid = (String) TextParser.checkArgs(1, ctx)[0];
		// For example, if the extracted number is 2 the path reads TCont.2.AllocId. If no number
		// is found, only a carriage return is sent.
		String value = TextParser.extractFirstNumber(onuid);
		if (!TextUtils.isEmpty(value)){
			int number = Integer.parseInt(value);
			return String.format(Locale.ENGLISH,
					"mdm getpv InternetGatewayDevice.X_ITU_T_ORG.G_984_4.AniManagement.TCont.%d.AllocId",number);
		}
		return "\r";
	}

	@Override
	public <V> V parseResponse(String result)
			throws ParseException {
		if (TextUtils.isEmpty(result)) {
			throw new ParseException("命令没有返回", 0);
		}
		String[] strResults = result.split("\r\n");

		// Stays 0 when there is no Param value line, or when the text after = is empty or not
		// numeric. Only the first Param value line is examined, since every branch inside it
		// breaks out of the loop.
		int value = 0;
		for (String line:strResults){
			if(!TextUtils.isEmpty(line)){
				String strline = line.trim();
				if (!TextUtils.isEmpty(strline)){
					if(strline.contains("Param value")){
						String allocId = TextParser.splitValue(strline,"=");
						if (TextUtils.isEmpty(allocId)){
							break;
						}
						String alloc = allocId.trim();
						if (!TextUtils.isEmpty(alloc)&&TextParser.isNumeric(alloc)){
							final int i = Integer.parseInt(alloc);
							value = i;
							break;
						}
						break;
					}
				}
			}
		}
		return (V) String.valueOf(value);
	}


}
