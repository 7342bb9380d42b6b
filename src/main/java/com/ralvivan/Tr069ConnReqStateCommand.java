/*
 * Reads Tr69cCfg.ConnReqState through "mdm getpv" and maps the text to an ItmsStatus.ConnReqState.
 * execute queues a request tagged EG_GET_TR069_STATUS_CONNREQSTATE with this handler and no
 * explicit timeout.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.ItmsStatus;

import java.text.ParseException;

class Tr069ConnReqStateCommand implements OnuCommandHandler {

	@Override
	public void execute(CommandInvoker commandInvoker) {
		if (commandInvoker != null) {
			Command command = new CommandTemplate();
			command.portIndex = OnuCommand2.EG_GET_TR069_STATUS_CONNREQSTATE.ordinal();
			command.deviceName = OnuCommand2.EG_GET_TR069_STATUS_CONNREQSTATE.toString();
			command.lastErrorCode = 0x00030000;
			command.onuInfo = this;
			commandInvoker.addRequest(command);
		}
	}

	@Override
	public <V> V parseResponse(String response) throws ParseException {
		// Only an empty reply throws; any other reply yields a state.
		if (TextUtils.isEmpty(response)) {
			throw new ParseException("命令没有返回", 0);
		}
		final String[] info = response.split("\r\n");
		// Kept when no line carries one of the three markers, so unrecognised output reads as no
		// remote request.
		ItmsStatus.ConnReqState connReqState = ItmsStatus.ConnReqState.NO_REMOTE_REQ;
		for (String line : info) {
			// Lines are trimmed so that lines holding only whitespace fail the emptiness check and
			// are skipped.
			line = line.trim();
			if (!TextUtils.isEmpty(line)) {
				// The first line with a marker ends the scan. Within one line, "ConnReq_Success"
				// is checked before "ConnReq_Fail" and "Session_INT".
				if (line.contains("ConnReq_Success")) {
					connReqState = ItmsStatus.ConnReqState.CONN_REQ_SUCCESS;
					break;
				} else if (line.contains("ConnReq_Fail")) {
					connReqState = ItmsStatus.ConnReqState.CONN_REQ_FAIL;
					break;
				} else if (line.contains("Session_INT")) {
					connReqState = ItmsStatus.ConnReqState.SESSION_INT;
					break;
				}
			}
		}
		return (V) connReqState;
	}

	@Override
	public String buildCommand(Object... arg0) {
		return "mdm getpv InternetGatewayDevice.X_BROADCOM_COM_AppCfg.Tr69cCfg.ConnReqState";
	}

}
