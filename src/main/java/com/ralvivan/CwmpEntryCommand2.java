/*
 * Reads the Cwmp_Entry table and builds an ItmsStatus from two numeric codes found in its lines.
 * AcsConnStatus sets the connection-request state, and Inform_Status sets the inform state. The
 * second ItmsStatus argument is always null here.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.ItmsStatus;
import com.ralvivan.support.openapi.onu.bean.ItmsStatus.ConnReqState;
import com.ralvivan.support.openapi.onu.bean.ItmsStatus.InformState;

import java.text.ParseException;

class CwmpEntryCommand2 implements OnuCommandHandler {
	@Override
	public void execute(CommandInvoker invoker) {
		if (invoker != null) {
			Command command = new RestoreDefaultCommand2();
			command.portIndex = CommandId2.EG_GET_ENTRY_CWMP.ordinal();
			command.deviceName = CommandId2.EG_GET_ENTRY_CWMP.toString();
			command.lastErrorCode = 196608;
			command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
			command.onuInfo = this;
			invoker.addRequest(command);
		}
	}

	@Override
	public <T> T parseResponse(String response) throws ParseException {
		// These defaults survive only when the matching line is absent. For example, a reply with
		// no Inform_Status line reports NO_REPORT_ACS_RESOLVE_FAIL.
		InformState informState = InformState.NO_REPORT_ACS_RESOLVE_FAIL;
		ConnReqState connReqState = ConnReqState.NO_REMOTE_REQ;
		if (TextUtils.isEmpty(response)) {
			throw new ParseException("命令没有返回", 0);
		} else {
			String[] items = response.split("\r\n");
			for (String item : items) {
				item = item.trim();
				if (TextUtils.isEmpty(item)) {
					continue;
				}
				if (item.contains("AcsConnStatus")) {
					String acsConnStatusStr = CommandResultParser.extractFirstNumber(item);
					// A line with no number becomes 999, which falls to the default branch:
					// NO_REMOTE_REQ here and UNKNOWN_ERROR for Inform_Status.
					int state = TextUtils.isEmpty(acsConnStatusStr) ? 999 : Integer.parseInt(acsConnStatusStr);
					switch (state) {
						case 1:
							connReqState = ConnReqState.SESSION_INT; // 会话被打断
							break;
						case 2:
							connReqState = ConnReqState.CONN_REQ_SUCCESS; // 请求成功
							break;
						default:
							connReqState = ConnReqState.NO_REMOTE_REQ; // 没有收到上级请求
							break;
					}

					// Each break here leaves the whole line loop, not just this if, so any
					// Inform_Status line after such an AcsConnStatus line is never read.
					// CONN_REQ_FAIL also overrides the numeric result. For example,
					// "AcsConnStatus=3 CONN_REQ_FAIL" first gives NO_REMOTE_REQ from the 3, then
					// ends as CONN_REQ_FAIL.
					if (item.contains("CONN_REQ_SUCCESS")) {
						break;
					} else if (item.contains("CONN_REQ_FAIL")) {
						connReqState = ConnReqState.CONN_REQ_FAIL; // 请求失败
						break;
					} else if (item.contains("SESSION_INT")) {
						break;
					}
				} else if (item.contains("Inform_Status")) {
					String informStatusStr = CommandResultParser.extractFirstNumber(item);
					int status = TextUtils.isEmpty(informStatusStr) ? 999 : Integer.parseInt(informStatusStr);
					// Codes 0 to 8 map one-to-one, and any other value, including the 999 used for
					// a missing number, becomes UNKNOWN_ERROR.
					switch (status) {
						case 0:
							informState = InformState.NO_REPORT_GATEWAY_IS_BOOTING; // 网关在启动过程中
							break;
						case 1:
							informState = InformState.NO_REPORT_NO_REMOTE_WAN_CONN; // 没有来自ACS的WAN连接
							break;
						case 2:
							informState = InformState.NO_REPORT_REMOTE_WAN_IS_INVALID; // 来自ACS的WAN连接无效
							break;
						case 3:
							informState = InformState.NO_REPORT_WAN_DNS_IS_NULL; // WAN DNS服务器为NULL
							break;
						case 4:
							informState = InformState.NO_REPORT_INVALID_ACS_CONFIG; // ACS地址不正确
							break;
						case 5:
							informState = InformState.NO_REPORT_ACS_RESOLVE_FAIL; // 无法解析ACS
							break;
						case 6:
							informState = InformState.REPORTED_NO_RESPONSE; // 已上报，暂无回复
							break;
						case 7:
							informState = InformState.SESSION_INTERRUPT; // 会话被打断
							break;
						case 8:
							informState = InformState.REPORTED_SUCCESS; // 上报成功
							break;
						default:
							informState = InformState.UNKNOWN_ERROR;
							break;
					}
				}
			}
		}
		return (T) new ItmsStatus(informState, null, connReqState);
	}

	@Override
	public String buildCommand(Object... args) {
		return "tcapi show Cwmp_Entry";
	}
}
