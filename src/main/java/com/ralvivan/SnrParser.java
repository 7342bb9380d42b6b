/*
 * Turns SNR output, parsed into keys "0", "1", and so on, into one row per tone. Indexes are read
 * upward from 0 and stop at the first absent key, and every key read is removed from the map.
 */
package com.ralvivan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SnrParser extends DslParser {
	public SnrParser(List<Map<String, Object>> values)
	{
		super(values);
		// The constructor may receive null, and parse calls rows.clear(), so an empty list is
		// created here.
		if (rows == null) {
			rows = new ArrayList<Map<String,Object>>();
		}

	}

	@Override

	public boolean parse(String cmd, List<String> lines) {
		values = parseLines(cmd, lines);
		rows.clear();
		Map<String, Object> StatsItems = new HashMap<String, Object>();

		int HlogIndex=0;
		String HlogValue = HlogIndex+"";
		// Checked once before looping. Over 6000 entries, rows hold just Value; otherwise they add
		// name and the index times 4.3125 to one decimal, so index 10 gives "43.1".
		if (values.size() > 6000) {
			while(!"".equals(getValue(HlogValue))){
				StatsItems = new HashMap<String, Object>();
				HlogValue = HlogIndex+"";
				HlogValue = (String) getValue(HlogValue);
				if (HlogValue.length() >= 4 && HlogValue.indexOf(".") >= 0) {

					HlogValue = String.valueOf(HlogValue).substring(0, String.valueOf(HlogValue).indexOf(".") + 2);

				}
				StatsItems.put("Value", HlogValue);
				values.remove(HlogIndex+"");
				HlogIndex++;
				HlogValue = HlogIndex+"";
				rows.add(StatsItems);
			}

		}else {
			while(!"".equals(getValue(HlogValue))){
				StatsItems = new HashMap<String, Object>();
				StatsItems.put("name", HlogIndex+"");
				StatsItems.put("Frequnce", String.format(Locale.ENGLISH, "%.1f",(HlogIndex*4.3125f)));

				HlogValue = HlogIndex+"";
				HlogValue = (String) getValue(HlogValue);
				// With four or more characters and a dot, the value keeps only the first digit
				// after the dot, so "-35.678" becomes "-35.6".
				if (HlogValue.length() >= 4 && HlogValue.indexOf(".") >= 0) {

					HlogValue = String.valueOf(HlogValue).substring(0, String.valueOf(HlogValue).indexOf(".") + 2);

				}

				StatsItems.put("Value", HlogValue);
				values.remove(HlogIndex+"");
				HlogIndex++;
				HlogValue = HlogIndex+"";
				rows.add(StatsItems);
			}
		}

		return rows.size() > 0 ? true : false;
	}

	public Object getValue(String key) {
		if (values != null) {
			if (values.containsKey(key)) {
				return values.get(key);
			} else {
				return "";
			}
		} else {
			return "NULL";
		}
	}
}
