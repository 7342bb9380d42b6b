/*
 * Turns the key/value map parsed from "wan show" output into one row per virtual circuit, each
 * with a name, VPI and VCI. parse fills the shared rows list from keys atm0 to atm6, then pppoa0
 * and ipoe, and appends a ptm0 row. It records the kind of the last circuit found so isIpoe can
 * report it afterwards. When none of these circuit keys is present, the list stays empty and parse
 * returns false.
 */
package com.ralvivan;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AtmVcParser extends DslParser
{

	public AtmVcParser(List<Map<String, Object>> values)
	{
		super(values);
	}

	/**
	 * A missing key gives the empty string, which parse reads as "no circuit"; "NULL" comes back
	 * only when no map has been built.
	 */
	public Object getValue(String key)
	{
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
	
	public static String PVC_OPER_TAG = "VDBroadcomLogicPvcOper";
	/**
	 * Each circuit found sets this, so in the order atm, pppoa, ipoe the last kind wins. parse
	 * never resets it, so a call that finds nothing keeps the earlier value.
	 */
	private String pvcType = "";
	@Override
	public boolean parse(String cmd, List<String> lines)
	{
		
		this.lines = lines;
		values = parseLines(cmd, lines);
		rows.clear();
		int ret_error_pvc = 0;
		// Every key from atm0 to atm6 is checked, and a gap does not stop the loop. The value is
		// split on dots, so "a.b.c" gives VPI b and VCI c; fewer than three parts throws. atm0 is
		// named aal5-1.
		for (int i = 0; i < 7; i++)
		{
			String strTempPVCValue = (String) getValue("atm" + i);
			XdslLog.logVerbose("PVC--------", "strTempPVCValue [" + i + "]" + strTempPVCValue);
			if ("".equals(strTempPVCValue)) {
				continue;
			} else {
				pvcType= "bridged";
				ret_error_pvc++;
				String[] pvcItem = strTempPVCValue.split("\\.");
				String vpi = pvcItem[1].trim();
				String vci = pvcItem[2].trim();
				Map<String, Object> item = new HashMap<String, Object>();
				item.clear();
				String name = "aal5-" + (i + 1);
				item.put("name", name);
				item.put("VPI", vpi);
				item.put("VCI", vci);
				XdslLog.logDebug("PVC----------------", name + vpi + vci);
				rows.add(item);
			}
		}
		
		{
			String strTempPVCValue = (String) getValue("pppoa0");
			if (!"".equals(strTempPVCValue))
			{
				pvcType= "pppoa";
				ret_error_pvc++;
				String[] pvcItem = strTempPVCValue.split("\\.");
				String vpi = pvcItem[1].trim();
				String vci = pvcItem[2].trim();
				Map<String, Object> item = new HashMap<String, Object>();
				item.put("name", "pppoa-1");
				item.put("VPI", vpi);
				item.put("VCI", vci);
				XdslLog.logDebug("PVC----------------pppoa~~~", "pppoa-1" + vpi + vci);
				rows.add(item);
			}
		
		}
		
		{
			// state and ip come from columns 7 and 8 of the same line that gave the ipoe key.
			String strTempPVCValue = (String) getValue("ipoe");
			String state = (String) getValue("state");
			String ip = (String) getValue("ip");
			if (!"".equals(strTempPVCValue))
			{
				pvcType= "ipoe";
				ret_error_pvc++;
				String[] pvcItem = strTempPVCValue.split("\\.");
				String vpi = pvcItem[1].trim();
				String vci = pvcItem[2].trim();
				Map<String, Object> item = new HashMap<String, Object>();
				item.put("name", "ipoe-1");
				item.put("VPI", vpi);
				item.put("VCI", vci);
				item.put("state", state);
				item.put("ip", ip);
				XdslLog.logDebug("PVC----------------IPoE~~~", "ipoe-1" + vpi + vci);
				rows.add(item);
			}
		
		}
		if (ret_error_pvc == 0) {
			return false;
		}

		// A missing ptm0 gives "", which splits to one part, so VPI falls back to "-".
		String strTempPVCKey = (String) getValue("ptm0");
		XdslLog.logVerbose("PTM--------", "strTempPVCKey"+strTempPVCKey);
		String[] pvcItem = strTempPVCKey.split("\\.");
		String vpi = "-";
		if (pvcItem.length != 1) {
			vpi = pvcItem[1];
		}
		Map<String, Object> item = new HashMap<String, Object>();
		item.put("name", "ptm0");
		item.put("VPI", vpi);
		rows.add(item);

		return rows.size() > 0 ? true : false;
	}

	public boolean isIpoe() {
		return pvcType != null && "ipoe".equals(pvcType);
	}

};
