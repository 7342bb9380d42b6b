/*
 * Reads the EPON registration and authentication state. execute queues a request that carries this
 * handler, and buildCommand supplies "tcapi show XPON_Common". parseResponse turns the reply's
 * phyStatus and trafficStatus lines into an EponAuthStatus.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.EponAuthStatus;
import com.ralvivan.support.openapi.onu.bean.XPonAuthCommon;

import java.text.ParseException;

class GetEponAuthStatusCommand2 implements OnuCommandHandler {

	@Override
	public void execute(CommandInvoker invoker) {
		if (invoker != null) {
			Command request = new RestoreDefaultCommand2();
			request.portIndex = CommandId2.E_GET_AUTHSTATUS.ordinal();
			request.deviceName = CommandId2.E_GET_AUTHSTATUS.toString();
			request.lastErrorCode = 196608;
			request.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
			request.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
			request.onuInfo = this;
			invoker.addRequest(request);
		}
	}

	@Override
	public <V> V parseResponse(String response) throws ParseException {
		// The unregistered state is set before parsing. It stays the result when phyStatus is up
		// but trafficStatus holds neither up nor down.
		EponAuthStatus eponAuthStatus = new EponAuthStatus();
		eponAuthStatus.setRegisterAuthState(XPonAuthCommon.RegisterAuthState.ONU_UNREGISTERED_UNAUTHENTICATED);
		if (TextUtils.isEmpty(response)) {
			throw new ParseException("命令没有返回", 0);
		}
		String phyStatus = "down";
		String trafficStatus = "down";
		// A later matching line overwrites an earlier value. A key that never appears keeps its
		// default of down.
		for (String line : response.split("\r\n")) {
			if (TextUtils.isEmpty(line)) {
				continue;// next for
			} else {
				if (line.contains("phyStatus")) {
					phyStatus = TextParser.splitValue(line, "=");
				} else if (line.contains("trafficStatus")) {
					trafficStatus = TextParser.splitValue(line, "=");
				}
			}
		}

		// down is tested before up, so a value that contains both counts as down. Example: if the
		// values read are up and down, this test fails, the traffic test matches down, and
		// ONU_REGISTERED_UNAUTHENTICATED is set.
		if (phyStatus.contains("down")) {
			eponAuthStatus.setRegisterAuthState(XPonAuthCommon.RegisterAuthState.ONU_UNREGISTERED_UNAUTHENTICATED);
		} else if (phyStatus.contains("up")) {

			if (trafficStatus.contains("down")) {

				eponAuthStatus.setRegisterAuthState(XPonAuthCommon.RegisterAuthState.ONU_REGISTERED_UNAUTHENTICATED);
			} else if (trafficStatus.contains("up")) {
				eponAuthStatus.setRegisterAuthState(XPonAuthCommon.RegisterAuthState.ONU_REGISTERED_AUTHENTICATED);
			}
		}

		// The cast is unchecked. A caller that binds V to any type other than EponAuthStatus gets
		// a ClassCastException at its own assignment.
		return (V) eponAuthStatus;
	}

	@Override
	public String buildCommand(Object... args) {
		return "tcapi show XPON_Common";
	}

}
