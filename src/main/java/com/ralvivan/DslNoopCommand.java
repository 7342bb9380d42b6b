/*
 * Parser whose parse ignores its input and always reports false.
 */
package com.ralvivan;

import java.util.List;

public class DslNoopCommand extends AbstractParser {

	@Override
	public boolean parse(List<String> ignored) {
		return false;
	}
}
