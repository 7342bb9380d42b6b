/*
 * Runs the inherited parseLines over the raw lines, then builds one KeyName/KeyValue row for the
 * DSLAM_info entry. parse replaces lines and values and clears rows before adding, so after it
 * returns rows holds a single entry.
 */
package com.ralvivan;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DslamInfoList extends DslParser {
	String nameKey = "KeyName";
	String valueKey = "KeyValue";
	public String defaultValue = "-";

	public DslamInfoList(List<Map<String, Object>> list) {
		super(list);
	}


	@Override
	public boolean parse(String strHex, List<String> list) {
		boolean isSuc = false;
		this.lines = list;
		this.values = parseLines(strHex, list);
		this.rows.clear();


			// A null line list keeps the value untouched; otherwise colons are rewritten for
			// display.
			if (list == null) {
				this.rows.add(buildDslamRaw());
				isSuc = true;
			} else {
				this.rows.add(buildDslamInfo());
				isSuc = true;
			}


		if (this.rows.size() <= 0) isSuc = false;
		return isSuc;

	}

	public HashMap<String, Object> buildDslamInfo() {
		HashMap<String, Object> itemMap = new HashMap<String, Object>();
		itemMap.put(nameKey, "DSLAM_info");
		String valStr = (String) getParam("DSLAM_info");
		// For example "ABCD:1234" becomes "ABCD - 1234"; a missing key gives "-", which has no
		// colon.
		if (valStr.contains(":")) {
			valStr = valStr.replaceAll(":", " - ");
		}
		itemMap.put(valueKey, valStr);

		return itemMap;
	}

	public HashMap<String, Object> buildDslamRaw() {
		HashMap<String, Object> itemMap = new HashMap<String, Object>();
		itemMap.put(nameKey, "DSLAM_info");
		itemMap.put(valueKey, getParam("DSLAM_info"));
		return itemMap;
	}

	/**
	 * A null values map or absent key gives "-".
	 */
	public Object getParam(String param) {
		if ((values != null) && values.containsKey(param))
			return values.get(param);
		else {
			return "-";
		}
	}

}
