/*
 * Reads the GPON registration and authentication state. It queues "tcapi show XPON_Common" with
 * error code 65536, then reduces the reply's phyStatus and trafficStatus values to one
 * RegisterAuthState held in a GponAuthStatus.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.GponAuthStatus;
import com.ralvivan.support.openapi.onu.bean.XPonAuthCommon;

import java.text.ParseException;

class GetGponAuthStatusCommand implements OnuCommandHandler {

	@Override
	public void execute(CommandInvoker invoker) {
		if (invoker != null) {
			Command request = new RestoreDefaultCommand2();
			request.portIndex = CommandId2.G_GET_AUTHSTATUS.ordinal();
			request.deviceName = CommandId2.G_GET_AUTHSTATUS.toString();
			request.lastErrorCode = 65536;
			request.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
			request.onuInfo = this;
			invoker.addRequest(request);
		}
	}

	@Override
	public <V> V parseResponse(String response) throws ParseException {
		GponAuthStatus gponAuthStatus = new GponAuthStatus();
		// This default survives when phyStatus is up and trafficStatus is neither up nor down. In
		// that case no branch below overwrites it.
		gponAuthStatus.setRegisterAuthState(XPonAuthCommon.RegisterAuthState.ONU_UNREGISTERED_UNAUTHENTICATED);
		if (TextUtils.isEmpty(response)) {
			throw new ParseException("命令没有返回", 0);
		}
		String phyStatus = "down";
		String trafficStatus = "down";
		// Lines split on CRLF. Empty lines are skipped, and a repeated key keeps its last value.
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

		// Example: phyStatus up with trafficStatus up gives ONU_REGISTERED_AUTHENTICATED.
		// phyStatus down gives unregistered whatever the traffic value is.
		if (phyStatus.contains("down")) {
			gponAuthStatus.setRegisterAuthState(XPonAuthCommon.RegisterAuthState.ONU_UNREGISTERED_UNAUTHENTICATED);
		} else if (phyStatus.contains("up")) {

			if (trafficStatus.contains("down")) {

				gponAuthStatus.setRegisterAuthState(XPonAuthCommon.RegisterAuthState.ONU_REGISTERED_UNAUTHENTICATED);
			} else if (trafficStatus.contains("up")) {
				gponAuthStatus.setRegisterAuthState(XPonAuthCommon.RegisterAuthState.ONU_REGISTERED_AUTHENTICATED);
			}
		}

		// This is an unchecked cast. The caller's V must be GponAuthStatus or its own assignment
		// fails with ClassCastException.
		return (V) gponAuthStatus;
	}

	@Override
	public String buildCommand(Object... args) {
		return "tcapi show XPON_Common";
	}
}
