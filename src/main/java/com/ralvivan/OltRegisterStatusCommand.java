/*
 * Reads the LOID authentication table for the current PON type and derives an OLT registration
 * state from its AuthStatus and ErrorCode lines. The result is wrapped in a RegisterProcess that
 * maps the state to a phase. Both buildCommand and the parser read the PON type from
 * OnuSessionState, so it should already be set before the command is queued or its reply is
 * parsed.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.OnuConst;
import com.ralvivan.support.openapi.onu.bean.AcsRegStatus;
import com.ralvivan.support.util.SenterLog;

import java.text.ParseException;

class OltRegisterStatusCommand implements OnuCommandHandler {

	@Override
	public void execute(CommandInvoker invoker) {
		if (invoker != null) {
			Command command = new RestoreDefaultCommand2();
			command.portIndex = CommandId2.EG_GET_TR069ACS_REGISTER_OLT
					.ordinal();
			command.deviceName = CommandId2.EG_GET_TR069ACS_REGISTER_OLT
					.toString();
			command.lastErrorCode = 196608;
			command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
			command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
			command.onuInfo = this;// 返回参数
			invoker.addRequest(command);
		}
	}

	@Override
	public String buildCommand(Object... args) {
		// EPON selects "tcapi show EPON_LOIDAuth", and every other PON type selects the GPON
		// table.
		return String.format(
				"tcapi show %s_LOIDAuth",
				OnuSessionState.getInstance().getPonType() == OnuConst.PonType.EPON ? "EPON"
						: "GPON");
	}

	@Override
	public <V> V parseResponse(String response) throws ParseException {
		return parseOltRegisterProgress(response);
	}

	// 注册OLT状态//
	@SuppressWarnings("unchecked")
	public static <V> V parseOltRegisterProgress(String result)
			throws ParseException {
		SenterLog.logError2("SystemOper", "parseOnuRegisterProgress_OLTReg: ");
		AcsRegStatus.REGISTER_STATE registerState = AcsRegStatus.REGISTER_STATE.REGISTER_POK;
		if (!TextUtils.isEmpty(result)) {
			String[] items = result.split("\r\n");
			// auth persists across lines so that an ErrorCode line can refine a failure reported
			// by an earlier AuthStatus line. An ErrorCode line that comes before AuthStatus sees
			// an empty auth and changes nothing.
			String item = "";
			String auth = "";
			for (int i = 0; i < items.length; i++) {
				item = items[i].trim();

				SenterLog.logInfo("acs", "检测到注册状态-->" + item);
				if (!TextUtils.isEmpty(item) && item.contains("AuthStatus")) {
					auth = TextParser.splitValue(item, "=");
					// The digit tests are substring checks tried in order from 0 to 4, so the
					// first digit found decides the state. For example, "10" contains "0" and
					// yields REGISTER_OLT.
					if (auth.contains("0")) {// 认证中
						registerState = AcsRegStatus.REGISTER_STATE.REGISTER_OLT;
					} else if (auth.contains("1")) {// 认证成功
						registerState = AcsRegStatus.REGISTER_STATE.REGISTER_OLT_OK;
					} else if (auth.contains("2")) {// 认证失败
						// Status 2 is a generic failure on EPON, while on other PON types it is
						// read as LOID not found. An ErrorCode line can still refine it below.
						if (OnuSessionState.getInstance().getPonType() == OnuConst.PonType.EPON) {
							registerState = AcsRegStatus.REGISTER_STATE.REGISTER_OLT_FAIL;
						} else {
							registerState = AcsRegStatus.REGISTER_STATE.REGISTER_OLT_FAIL_AUTH_LOID_NOT_EXIST;
						}
					} else if (auth.contains("3")) {
						registerState = AcsRegStatus.REGISTER_STATE.REGISTER_OLT_FAIL_AUTH_PASSWORD_ERROR;
					} else if (auth.contains("4")) {
						registerState = AcsRegStatus.REGISTER_STATE.REGISTER_OLT_FAIL_AUTH_LOID_CONFLICT;
					}
				} else if (!TextUtils.isEmpty(item)
						&& item.contains("ErrorCode")) {
					String errorCode = TextParser.splitValue(item, "=");

					// The error code is applied only after a failed AuthStatus: 1 means LOID not
					// found, 2 means wrong password, and 3 means LOID conflict. For example,
					// AuthStatus=2 followed by ErrorCode=3 gives
					// REGISTER_OLT_FAIL_AUTH_LOID_CONFLICT, and any other code keeps the earlier
					// state.
					if (auth.contains("2")) // 认证失败
					{
						if (errorCode.contains("1"))
							registerState = AcsRegStatus.REGISTER_STATE.REGISTER_OLT_FAIL_AUTH_LOID_NOT_EXIST;
						else if (errorCode.contains("2"))
							registerState = AcsRegStatus.REGISTER_STATE.REGISTER_OLT_FAIL_AUTH_PASSWORD_ERROR;
						else if (errorCode.contains("3"))
							registerState = AcsRegStatus.REGISTER_STATE.REGISTER_OLT_FAIL_AUTH_LOID_CONFLICT;
					}
				}

			}
		}
		SenterLog.logError2("SystemOper",
				"parseOnuRegisterProgress_OLTReg: " + registerState.toString());
		// registerState is reassigned in the loop, so it cannot be captured by the anonymous
		// class, and this final copy is captured instead.
		final AcsRegStatus.REGISTER_STATE finalRegisterState = registerState;
		return (V) new AcsRegStatus.RegisterProcess(registerState) {

			@Override
			public AcsRegStatus.REGISTER_PROCESS getRegisterProcess() {
				// This parser only produces REGISTER_POK or OLT states, giving START or
				// REGISTER_OLT. Unlike the connection parser, REGISTER_CHANNELING is not listed
				// here, so it would fall to default and return null.
				switch (finalRegisterState) {
				case REGISTER_POK: // 初始状态
					return AcsRegStatus.REGISTER_PROCESS.START;
				case REGISTER_OLT: // 注册OLT中
				case REGISTER_OLT_FAIL: // 注册OLT失败
				case REGISTER_OLT_TIMEOUT: // 注册OLT超时
				case REGISTER_OLT_FAIL_AUTH_LOID_NOT_EXIST: // LOID不存在
				case REGISTER_OLT_FAIL_AUTH_PASSWORD_ERROR: // 密码错误
				case REGISTER_OLT_FAIL_AUTH_LOID_CONFLICT: // LOID冲突
				case REGISTER_OLT_FAIL_AUTH_REGISTER_COMPLETE: // 注册完成
				case REGISTER_OLT_OK:// 注册OLT成功
					return AcsRegStatus.REGISTER_PROCESS.REGISTER_OLT;
				case REGISTER_CHANNEL_OK: // 成功建立下行管理通道
				case REGISTER_CHANNEL_FAIL:
					return AcsRegStatus.REGISTER_PROCESS.DOWN_MANAGER_CHANNEL;
				case REGISTER_OLT_OK_CONNECT_ITMS: // 注册TR069中
				case REGISTER_NOACCOUNT_LIMITED:
				case REGISTER_NOACCOUNT_NOLIMITED:
				case REGISTER_NOMATCH_LIMITED:
				case REGISTER_NOMATCH_NOLIMITED:
				case REGISTER_NOUSER_LIMITED:
				case REGISTER_NOUSER_NOLIMITED:
				case REGISTER_REGISTED:
				case REGISTER_TIMEOUT:
					return AcsRegStatus.REGISTER_PROCESS.REGISTER_ACS;
				case REGISTER_DOWN_INIT: // 等待下行业务
				case REGISTER_DOWN_BUSINESS_NO: // 无下行业务
				case REGISTER_NOAUTH_NORESULT:
				case REGISTER_DOWN_BUSINESS_FAIL:
				case REGISTER_DOWN_BUSINESS_TIMEOUT: // 下行业务超时
				case REGISTER_DOWN_TIMEOUT: // 下行业务超时
				case REGISTER_OK_DOWN_BUSINESS: // 下行业务已配置OK!
					return AcsRegStatus.REGISTER_PROCESS.DOWN_BUSINESS;
				case REGISTER_OK:// 注册ok
					return AcsRegStatus.REGISTER_PROCESS.SUCCESS;
				default:
					break;
				}

				return null;
			}

		};
	}

}
