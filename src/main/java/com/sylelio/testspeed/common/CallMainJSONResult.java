/*
 * Pairs a table name with a list of CallJSOnResult rows.
 */
package com.sylelio.testspeed.common;

import java.util.List;

public class CallMainJSONResult {
	public String table;
	public List<CallJSOnResult> element;
}
