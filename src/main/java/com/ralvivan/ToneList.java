/*
 * Turns parsed per-tone values keyed "0", "1", "2" and so on into rows in index order, stopping at
 * the first missing index. Large maps yield value-only rows truncated to one decimal; smaller maps
 * yield rows with index, frequency and value. Each consumed index is removed from values, so
 * afterwards only non-tone keys remain.
 */
package com.ralvivan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ToneList extends DslParser {

	@Override
	public boolean parse(String strHex, List<String> list) {

		boolean returnValue = false;

		values = parseLines(strHex, list);
		rows.clear();
		HashMap<String, Object> item = new HashMap<String, Object>();
		int firstLineNum = 0;
		int indexs = 0;
		String nextText ;
		nextText = "" + indexs;
		firstLineNum = values.size();
		// The 6000 threshold counts every parsed entry, non-tone keys included.
		if (firstLineNum > 6000) {
			// getParam returns "" for an absent key, which ends the loop at the first gap.
			while (!"".equals(getParam(nextText))) {
				item = new HashMap<String, Object>();
				String strValue = "" + indexs;
				String readValue = (String) getParam(strValue);
				// Keeps one digit after the dot, e.g. "12.345" has the dot at 2 and becomes
				// "12.3"; "1.5" is shorter than 4 and stays whole.
				if (readValue.length() >= 4 && readValue.indexOf(".") >= 0)
					readValue = String.valueOf(readValue).substring(0, (String.valueOf(readValue).indexOf(".") + 2));
				item.put("Value", readValue);
				values.remove(strValue);
				indexs++;
				nextText = "" + indexs;
				rows.add(item);
			}
		} else {
			while (!"".equals(getParam(nextText))) {
				item = new HashMap<String, Object>();
				String strValue = "" + indexs;
				// ToneIndex
				item.put("name", strValue);
				// Tones are 4.3125 kHz apart, so index 10 gives 43.125, printed as "43.1".
				item.put("Frequnce", String.format(Locale.ENGLISH, "%.1f", (indexs * 4.3125f)));

				item.put("Value", getParam(strValue));
				values.remove(strValue);
				indexs++;
				nextText = "" + indexs;
				rows.add(item);
			}
		}
		// True only when tone "0" existed.
		if (rows.size() > 0)
			returnValue = true;
		return returnValue;
	}

	public ToneList(List<Map<String, Object>> list) {
		super(list);
		// parse calls rows.clear(), so rows must not be null.
		if (this.rows == null)
			this.rows = new ArrayList<>();
	}

	/**
	 * Absent keys give ""; a null map gives "NULL".
	 */
	public Object getParam(String param) {
		if (values != null) {
			if (values.containsKey(param)) {
				return values.get(param);
			} else {
				return "";
			}
		} else {
			return "NULL";
		}
	}

}
