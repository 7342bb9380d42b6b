/*
 * Maps the text an ONU prints after a registration or service-provisioning command onto a
 * registration state and process step. parseRegisterStatus scans colon-separated segments for the
 * Result, RegisterStatus, ErrorCode and "/ #" reply fields, starting from defaults that mean
 * "field absent". It then chooses a REGISTER_STATE and REGISTER_PROCESS pair and returns it
 * wrapped in a RegisterProcess. The two public helpers hand their own marker words to the
 * inherited parseBoolResult, and hexToString turns space-separated hex tokens into characters.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.AcsRegStatus.REGISTER_PROCESS;
import com.ralvivan.support.openapi.onu.bean.AcsRegStatus.REGISTER_STATE;
import com.ralvivan.support.openapi.onu.bean.AcsRegStatus.RegisterProcess;
import com.ralvivan.support.util.SenterLog;

import java.text.ParseException;

public class AcsRegStatusParser extends TextParser {

	/**
	 * Delegates to the inherited parseBoolResult with the marker "success"; the generic return
	 * type lets the caller choose the cast.
	 */
	static public <V> V parseSuccess(String input) throws ParseException {
		return parseBoolResult(input, "success");
	}
	
	/**
	 * Same delegation as parseSuccess, but with "#" as the marker.
	 */
	static public <V> V parseReply(String input) throws ParseException {
		return parseBoolResult(input, "#");
	}

	/**
	 * Each space-separated token is read as a base-16 code unit, so "41 42" becomes "AB". Double
	 * spaces or an empty input produce an empty token, and Integer.parseInt then throws
	 * NumberFormatException.
	 */
	static String hexToString(String s) {
		s = s.trim();
		String[] hexStrings = s.split(" ");
		char[] chars = new char[hexStrings.length];
		int i = 0;
		for (String hex : hexStrings) {
			int v = Integer.parseInt(hex, 16);
			chars[i++] = (char) v;
		}
		return new String(chars);
	}

	@SuppressWarnings("unchecked")
	static <V> V parseRegisterStatus(String input) throws ParseException {
		// A null or empty reply means the command returned nothing, so this throws ParseException
		// at offset 0 instead of returning a default state.
		if (TextUtils.isEmpty(input)) {
			throw new ParseException("解析ONU业务下发状态出错,命令没有返回", 0);
		}
		final REGISTER_PROCESS PROCESS = REGISTER_PROCESS.START;
		REGISTER_STATE STATE = REGISTER_STATE.REGISTER_POK;
		// The value 99 marks Result or RegisterStatus as not found, ErrorCode defaults to 2 and
		// REPLY to 0; the decision tree below treats these defaults as real values.
		int Result = 99;
		int RegisterStatus = 99;
		int ErrorCode = 2;
		int REPLY = 0;
		// A segment is tested against the keywords in the order shown, and only the first match
		// counts. The keyword is removed and the trimmed rest is kept only if isNumeric accepts
		// it, so a non-numeric remainder leaves the default in place.
		String[] sourceData = input.split(":");
		for (String str : sourceData) {
			if (str.contains("Result")) {
				str = str.replace("Result", "").trim();
				if (isNumeric(str)) {
					Result = Integer.parseInt(str);
				}
			} else if (str.contains("RegisterStatus")) {
				str = str.replace("RegisterStatus", "").trim();
				if (isNumeric(str)) {
					RegisterStatus = Integer.parseInt(str);
				}
			} else if (str.contains("ErrorCode")) {
				str = str.replace("ErrorCode", "").trim();
				if (isNumeric(str)) {
					ErrorCode = Integer.parseInt(str);
				}
			} else if (str.contains("/ #")) {
				str = str.replace("/ #", "").trim();
				if (isNumeric(str)) {
					REPLY = Integer.parseInt(str);
				}
			}
		}
		REGISTER_PROCESS process = PROCESS;
		// A reply code of 0 sends the decision to Result; any other reply code goes to the switch
		// below. Combinations that match no branch keep the REGISTER_POK/START defaults, for
		// example Result 99 with RegisterStatus 5.
		if (REPLY == 0) {// 命令执行成功
			if (Result == 99) {
				if (RegisterStatus == 99) {
					// ErrorCode 0 and the default 2 both count as not yet started, so a reply that
					// lacks ErrorCode lands here as well.
					if (ErrorCode == 0 || ErrorCode == 2) {
						STATE = REGISTER_STATE.REGISTER_POK;
						process = REGISTER_PROCESS.START;
					} else {
						switch (ErrorCode) {
						case 31:
							STATE = REGISTER_STATE.REGISTER_OLT;
							process = REGISTER_PROCESS.REGISTER_OLT;
							break;
						case 32:
							STATE = REGISTER_STATE.REGISTER_OLT_OK;
							process = REGISTER_PROCESS.DOWN_MANAGER_CHANNEL;
							break;
						case 33:// ACS注册中
							SenterLog.logDebug("ACS", "ACS注册中");
							STATE = REGISTER_STATE.REGISTER_OLT_OK_CONNECT_ITMS;
							process = REGISTER_PROCESS.REGISTER_ACS;
							break;
						}
					}
				}
			} else if (Result == 0) {
				// Example: Result 0, RegisterStatus 1 gives REGISTER_OK/SUCCESS. Result 0,
				// RegisterStatus 0 with ErrorCode 34 gives the DOWN_BUSINESS step; with any other
				// ErrorCode it keeps the defaults.
				if (RegisterStatus == 0 && ErrorCode == 34) {
					STATE = REGISTER_STATE.REGISTER_OLT_OK_CONNECT_ITMS;
					process = REGISTER_PROCESS.DOWN_BUSINESS;
				} else if (RegisterStatus == 1) {
					STATE = REGISTER_STATE.REGISTER_OK;
					process = REGISTER_PROCESS.SUCCESS;
				}
			} else if (Result == 5) {
				STATE = REGISTER_STATE.REGISTER_REGISTED;
				process = REGISTER_PROCESS.REGISTER_ACS;
			}
		} else {
			switch (REPLY) {
			case 101:// 管理通道定购超时
				STATE = REGISTER_STATE.REGISTER_OLT_TIMEOUT;
				process = REGISTER_PROCESS.REGISTER_OLT;
				break;
			case 102:// 管理通道定购失败
				STATE = REGISTER_STATE.REGISTER_OLT_FAIL;
				process = REGISTER_PROCESS.REGISTER_OLT;
				break;
			case 201:// 获取业务下发的网管通道地址失败
				SenterLog.logDebug("ACS", "管理通道地址获取失败");
				STATE = REGISTER_STATE.REGISTER_OLT_FAIL;
				process = REGISTER_PROCESS.REGISTER_OLT;
				break;
			case 301:// 网管注册失败(无账号或网管受限)
				SenterLog.logDebug("ACS", "ACS注册失败");
				STATE = REGISTER_STATE.REGISTER_NOACCOUNT_LIMITED;
				process = REGISTER_PROCESS.REGISTER_ACS;
				break;
			// 302 falls through to 303, so both codes yield the same state and step.
			case 302:// 网管注册超时
			case 303:
				SenterLog.logDebug("ACS", "注册超时");
				STATE = REGISTER_STATE.REGISTER_NOACCOUNT_LIMITED;
				process = REGISTER_PROCESS.REGISTER_ACS;
				break;
			case 401:// 下发失败
				STATE = REGISTER_STATE.REGISTER_DOWN_BUSINESS_FAIL;
				process = REGISTER_PROCESS.DOWN_BUSINESS;
				break;
			case 402:// 下发超时
				SenterLog.logDebug("ACS", "业务下发超时");
				STATE = REGISTER_STATE.REGISTER_DOWN_BUSINESS_TIMEOUT;
				process = REGISTER_PROCESS.DOWN_BUSINESS;
				break;
			}

		}

		// The anonymous class can only capture a final local, so process is copied first.
		final REGISTER_PROCESS finalProcess = process;
		RegisterProcess rp = new RegisterProcess(STATE) {
			@Override
			public REGISTER_PROCESS getRegisterProcess() {
				return finalProcess;
			}
		};
		// The cast to V is unchecked; a caller that expects anything other than a RegisterProcess
		// fails with ClassCastException at its own assignment.
		return (V) rp;
	}

}
