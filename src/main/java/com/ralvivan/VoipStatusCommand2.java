/*
 * Reads the VoIP line status and maps the reply text to a VoipStatus value. execute queues a
 * RestoreDefaultCommand2 that refers back to this handler, and buildCommand returns a fixed tcapi
 * get query.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.VoIPCommon.VoipStatus;

import java.text.ParseException;

/**
 * 获取VoIP状态
 * 命令：tcapi get InfoVoIP_Entry0 Status
 * Status=Up
 */
class VoipStatusCommand2 implements OnuCommandHandler{
	@Override
	public void execute(CommandInvoker invoker) {
		if (invoker != null) {
			Command restoreCommand = new RestoreDefaultCommand2();
			restoreCommand.portIndex = CommandId2.EG_GET_VOIP_STATUS.ordinal();
			restoreCommand.deviceName = CommandId2.EG_GET_VOIP_STATUS.toString();
			restoreCommand.lastErrorCode = 196608;
			restoreCommand.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
			restoreCommand.onuInfo = this;
			invoker.addRequest(restoreCommand);
		}
	}
	@Override
	public String buildCommand(Object... args) {
		return "tcapi get InfoVoIP_Entry0 Status";
	}
	@SuppressWarnings("unchecked")
	@Override
	public <V> V parseResponse(String response) throws ParseException {
		// This is the default when no known word is found, so an unrecognised non-empty reply
		// reads as initializing.
		VoipStatus status = VoipStatus.initializing;
		if (TextUtils.isEmpty(response)) {
			throw new ParseException("命令没有返回", 0);
		}
		// Each test searches the whole reply, case-sensitive, in this order, and the first hit
		// wins; a reply holding both "Up" and "Error" maps to up.
		if (response.contains("Up")) {
			status = VoipStatus.up;
		}else if (response.contains("Initializing")) {
			status = VoipStatus.initializing;
		}else if (response.contains("Registering")) {
			status = VoipStatus.registering;
		}else if (response.contains("Unregistering")) {
			status = VoipStatus.unregistering;
		}else if (response.contains("Error")) {
			status = VoipStatus.error;
		}else if (response.contains("Disabled")) {
			status = VoipStatus.disabled;
		}
		return (V) status;
	}
}
