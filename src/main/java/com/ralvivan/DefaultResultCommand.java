/*
 * Describes a command request whose response is treated as finished when it reaches the "# "
 * prompt or the restore-default success text, which the constructor stores as its two field names.
 */
package com.ralvivan;

/**
 * 以提示符 "# " 或恢复出厂成功信息结束的命令请求
 */
final class DefaultResultCommand extends Command {
	static final String SUCCESS = "SUCCESS";
	static final String FAIL = "FAIL";
	static final String UNKNOWN_ERROR = "unknown error";
	static final String PROMPT_PREFIX = "# ";

	private static final String RESTORE_DEFAULT_MESSAGE = "restore default success";

	public DefaultResultCommand() {
		fieldNames = new String[2];
		fieldNames[0] = PROMPT_PREFIX;
		fieldNames[1] = RESTORE_DEFAULT_MESSAGE;
	}
}
