/*
 * Wraps a parameter map and builds KeyName/KeyValue display pairs, using the name both as the
 * label and as the lookup key.
 */
package com.ralvivan;

import java.util.HashMap;
import java.util.Map;

class KeyValueMapper {
	String nameKey = "KeyName";
	String valueKey = "KeyValue";
	public String disabledValue = "Disabled";


	Map<String, Object> paramMap;

	public KeyValueMapper(Map<String, Object> params) {

		this.paramMap = params;
	}

	/**
	 * Same result as buildKeyValueEntry, e.g. "Conn_Standard" mapped to "VDSL2" gives {KeyName:
	 * Conn_Standard, KeyValue: VDSL2}.
	 */
	public HashMap<String, Object> buildKeyValue(String nameVal) {
		HashMap<String, Object> itemMap = new HashMap<String, Object>();
		itemMap.put(nameKey, nameVal);
		itemMap.put(valueKey, getParam(nameVal));
		return itemMap;
	}

	public HashMap<String, Object> buildKeyValueEntry(String name) {
		HashMap<String, Object> itemMap = new HashMap<String, Object>();
		itemMap.put(nameKey, name);

		Object value = getParam(name);
		itemMap.put(valueKey, value);

		return itemMap;
	}

	/**
	 * A null map or absent key gives "-".
	 */
	public Object getParam(String param) {
		if ((paramMap != null) && paramMap.containsKey(param)) {
			return paramMap.get(param);
		} else {
			return "-";
		}
	}

}
