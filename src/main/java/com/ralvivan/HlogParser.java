/*
 * Turns Hlog output, parsed into keys "0", "1", and so on, into one row per tone. It reads indexes
 * upward from 0 and stops at the first missing one. Each key is removed from the map once read.
 */
package com.ralvivan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HlogParser extends DslParser {
	public HlogParser(List<Map<String, Object>> values)
	{
		super(values);
		// Needed when the constructor is given null, since parse calls rows.clear().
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
		
		// The map size is checked once, before the loop. Above 6000 entries, rows carry only
		// Value. Otherwise they also carry the index as name and the index times 4.3125 to one
		// decimal, so index 10 gives "43.1".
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
				 // This branch needs more than four characters. "-35.678" is cut, not rounded, to
				 // "-35.6", while "1.25" stays whole.
				 if (HlogValue.length() > 4 && HlogValue.indexOf(".") >= 0) {
					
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
