/*
 * Queries the LOID authentication state and maps its numeric codes to an AuthStatus. execute
 * queues a RestoreDefaultCommand2 pointing back at this handler. buildCommand forms the same
 * LOIDAuth query per PON type and logs it, and parseResponse walks the reply lines. The AuthStatus
 * line must come before the ErrorCode line, because the ErrorCode refinement reads the code kept
 * from the AuthStatus line.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.OnuConst.PonType;
import com.ralvivan.support.openapi.onu.bean.LoidAuthStatus;
import com.ralvivan.support.openapi.onu.bean.LoidAuthStatus.AuthStatus;
import com.ralvivan.support.util.SenterLog;

import java.text.ParseException;

/**
 * 获取LOID状态
 *
 */
class LoidAuthStatusCommand4 implements OnuCommandHandler{
	/**
	 * Runtime class name, used as the tag for the debug log in buildCommand.
	 */
	private final String tag=getClass().getName().toString();

	@Override
	public void execute(CommandInvoker invoker) {
		if (invoker != null) {
			Command restoreCommand = new RestoreDefaultCommand2();
			restoreCommand.portIndex = CommandId2.EG_GET_XPON_LOID_AUTH_STATUS.ordinal();
			restoreCommand.deviceName = CommandId2.EG_GET_XPON_LOID_AUTH_STATUS.toString();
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
		if (OnuSessionState.getInstance().getPonType() == PonType.EPON) {
			ponType = "EPON";
		}else {
			ponType = "GPON";
		}
		SenterLog.logDebug(tag,String.format("tcapi show %s_LOIDAuth", ponType));
		return String.format("tcapi show %s_LOIDAuth", ponType);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <V> V parseResponse(String response) throws ParseException {
		LoidAuthStatus loidStatus = new LoidAuthStatus();
		if (TextUtils.isEmpty(response)) {
			throw new ParseException("命令没有返回", 0);
		}
		String[] strs = response.split("\r\n");
		if (strs.length > 0 ) {
			// Holds the last AuthStatus value. It stays empty until an AuthStatus line is seen, so
			// an ErrorCode line that comes earlier changes nothing.
			String s1 = "";
			for (String s : strs) {
				if (s.contains("AuthStatus")) {
					s1 = TextParser.splitValue(s,"=");
					// The checks use contains and run in this order, so the first digit tested
					// wins: "12" maps to SUCCESS, and a value with none of 0 to 4 leaves the
					// status unset.
					if (s1.contains("0")) {
						loidStatus.setAuthStatus(AuthStatus.FAIL_AUTH_INIT);
					}else if (s1.contains("1")) {
						loidStatus.setAuthStatus(AuthStatus.SUCCESS);
					}else if (s1.contains("2")) {
						// Code 2 depends on the PON type: EPON reports a plain FAIL, while other
						// types treat it as a LOID that does not exist.
						if (OnuSessionState.getInstance().getPonType() == PonType.EPON) {
							loidStatus.setAuthStatus(AuthStatus.FAIL);
						}else {
							loidStatus.setAuthStatus(AuthStatus.FAIL_AUTH_LOID_NOT_EXIST);
						}
					}else if (s1.contains("3")) {
						loidStatus.setAuthStatus(AuthStatus.FAIL_AUTH_PASSWORD_ERROR);
					}else if (s1.contains("4")) {
						loidStatus.setAuthStatus(AuthStatus.FAIL_AUTH_LOID_CONFLICT);
					}
				}else if (s.contains("ErrorCode")) {
					s = TextParser.splitValue(s,"=");
					// ErrorCode 1, 2 or 3 overrides the status with a specific cause only when the
					// AuthStatus code contained 2. For example, AuthStatus=2 followed by
					// ErrorCode=2 ends as FAIL_AUTH_PASSWORD_ERROR.
					if (s1.contains("2")) {
						if (s.contains("1")) {
							loidStatus.setAuthStatus(AuthStatus.FAIL_AUTH_LOID_NOT_EXIST);
						}else if (s.contains("2")) {
							loidStatus.setAuthStatus(AuthStatus.FAIL_AUTH_PASSWORD_ERROR);
						}else if (s.contains("3")) {
							loidStatus.setAuthStatus(AuthStatus.FAIL_AUTH_LOID_CONFLICT);
						}
					}
				}
			}
		}
		return (V) loidStatus;
	}

}
