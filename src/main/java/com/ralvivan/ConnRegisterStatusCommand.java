/*
 * Queues a TR-069 WAN info read and scans its ConnectionError lines to pick a registration state.
 * The state is wrapped in an anonymous AcsRegStatus.RegisterProcess whose getRegisterProcess maps
 * it to a coarse phase. parseResponse delegates to the public static parser, so the same text can
 * be parsed without a handler instance.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.AcsRegStatus;
import com.ralvivan.support.util.SenterLog;

import java.text.ParseException;

class ConnRegisterStatusCommand implements OnuCommandHandler {

	@Override
	public void execute(CommandInvoker invoker) {
		if (invoker != null) {
			Command command = new RestoreDefaultCommand2();
			command.portIndex = CommandId2.EG_GET_TR069ACS_REGISTER_CONN.ordinal();
			command.deviceName = CommandId2.EG_GET_TR069ACS_REGISTER_CONN.toString();
			command.lastErrorCode = 196608;
			command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
			command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
			command.onuInfo = this;
			invoker.addRequest(command);
		}
	}

	@Override
	public <V> V parseResponse(String response) throws ParseException {
		return parseConnRegisterProgress(response);
	}

	public static <V> V parseConnRegisterProgress(String result)throws ParseException {
		SenterLog.logError2("SystemOper", "parseOnuRegisterProgress_OLTReg: ");
		// This is the state when the reply is empty or has no usable ConnectionError line, and it
		// maps to phase START.
		AcsRegStatus.REGISTER_STATE registerState = AcsRegStatus.REGISTER_STATE.REGISTER_POK;
		if (!TextUtils.isEmpty(result)) {
			String[] items = result.split("\r\n");
			// Every line is examined, so when several ConnectionError lines appear, the last one
			// that matches a keyword decides the state.
			for (int i = 0;i < items.length; i++) {
				String item = items[i].trim();

                SenterLog.logInfo("acs","检测到注册状态-->"+item);
				if (!TextUtils.isEmpty(item) && item.contains("ConnectionError")) {
					String ConnectionError = TextParser.splitValue(item, "=");
					// "Not Connected" itself contains "Connected", so the exclusion is required.
					// Without it, "ConnectionError=Not Connected" would yield CHANNEL_OK instead
					// of CHANNEL_FAIL. A value with none of the three keywords leaves the previous
					// state in place.
					if (ConnectionError.contains("Connected") && !ConnectionError.contains("Not Connected")) {
						registerState = AcsRegStatus.REGISTER_STATE.REGISTER_CHANNEL_OK;
					}else if (ConnectionError.contains("Connecting")) {
						registerState = AcsRegStatus.REGISTER_STATE.REGISTER_CHANNELING;
					}else if (ConnectionError.contains("Not Connected")) {
						registerState = AcsRegStatus.REGISTER_STATE.REGISTER_CHANNEL_FAIL;
					}
				}
			}
		}
		SenterLog.logError2("SystemOper","parseOnuRegisterProgress_OLTReg: " + registerState.toString());
		// registerState is reassigned above, so it cannot be captured by the anonymous class. This
		// final copy is what the switch reads.
		final AcsRegStatus.REGISTER_STATE finalRegisterState = registerState;
		return (V) new AcsRegStatus.RegisterProcess(registerState) 
		{

			@Override
			public AcsRegStatus.REGISTER_PROCESS getRegisterProcess() {
				// This parser only ever produces REGISTER_POK or one of the three channel states,
				// so the result is START or DOWN_MANAGER_CHANNEL. The other cases cover the rest
				// of the shared enum, and any unlisted constant falls to default and yields null.
				switch (finalRegisterState) {
				case REGISTER_POK: //初始状态
					return AcsRegStatus.REGISTER_PROCESS.START;
				case REGISTER_OLT: //注册OLT中
				case REGISTER_OLT_FAIL:	//注册OLT失败
				case REGISTER_OLT_TIMEOUT:	//注册OLT超时
				case REGISTER_OLT_FAIL_AUTH_LOID_NOT_EXIST:	//LOID不存在
				case REGISTER_OLT_FAIL_AUTH_PASSWORD_ERROR:	//密码错误
				case REGISTER_OLT_FAIL_AUTH_LOID_CONFLICT:	//LOID冲突
				case REGISTER_OLT_FAIL_AUTH_REGISTER_COMPLETE: //注册完成
				case REGISTER_OLT_OK:  //注册OLT成功
					return AcsRegStatus.REGISTER_PROCESS.REGISTER_OLT;
				case REGISTER_CHANNELING:	//管理通道中
				case REGISTER_CHANNEL_OK:	//成功建立下行管理通道
				case REGISTER_CHANNEL_FAIL:	//建立下行管理通道失败
					return AcsRegStatus.REGISTER_PROCESS.DOWN_MANAGER_CHANNEL;
				case REGISTER_OLT_OK_CONNECT_ITMS: //注册TR069中
				case REGISTER_NOACCOUNT_LIMITED:
				case REGISTER_NOACCOUNT_NOLIMITED:
				case REGISTER_NOMATCH_LIMITED:
				case REGISTER_NOMATCH_NOLIMITED:
				case REGISTER_NOUSER_LIMITED:
				case REGISTER_NOUSER_NOLIMITED:
				case REGISTER_REGISTED:
				case REGISTER_TIMEOUT:
					return AcsRegStatus.REGISTER_PROCESS.REGISTER_ACS;
				case REGISTER_DOWN_INIT: //等待下行业务
				case REGISTER_DOWN_BUSINESS_NO: //无下行业务
				case REGISTER_NOAUTH_NORESULT:
				case REGISTER_DOWN_BUSINESS_FAIL:
				case REGISTER_DOWN_BUSINESS_TIMEOUT: //下行业务超时
				case REGISTER_DOWN_TIMEOUT: //下行业务超时
				case REGISTER_OK_DOWN_BUSINESS:		//下行业务已配置OK!
					return AcsRegStatus.REGISTER_PROCESS.DOWN_BUSINESS;
				case REGISTER_OK://注册ok
					return AcsRegStatus.REGISTER_PROCESS.SUCCESS;
				default:
					break;
				}

				return null;
			}

		};
	}

	@Override
	public String buildCommand(Object... args) {
		return "prolinecmd tr069waninfo display";
	}

}
