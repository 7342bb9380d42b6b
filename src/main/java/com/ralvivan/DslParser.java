/*
 * Holds the state every command parser shares: the map built from output lines, the raw lines, and
 * the rows list a subclass fills in parse. parseLines builds the map, sending the four per-tone
 * commands through parseColonPair and all other output through parseLine, which keys values by the
 * labels it recognises. Callers then read the result through getRows.
 */
package com.ralvivan;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class DslParser {
	protected Map<String, Object> values;
	protected List<String> lines;
	/**
	 * parseLine switches this on marker lines, and it keeps its value between lines and between
	 * calls.
	 */
	int profileMode = 0;

	/**
	 * This is the list handed to the constructor, not a copy, so rows added by parse are visible
	 * to whoever passed it.
	 */
	protected List<Map<String, Object>> rows;

	protected DslParser() {

	}

	protected DslParser(List<Map<String, Object>> values) {
		rows = values;
	}

	public abstract boolean parse(String cmd, List<String> lines);

	/**
	 * Null lines give an empty map. For other commands, reading stops at the first line containing
	 * "Latest", so that line and all after it are ignored.
	 */
	protected Map<String, Object> parseLines(String cmd, List<String> lines) {
		Map<String, Object> map = new HashMap<String, Object>();
		if (lines == null)
			return map;
		int i = 0;
		int n = lines.size();
		if (cmd.equals("adsl info --Hlog") || cmd.equals("adsl info --QLN") || cmd.equals("adsl info --Bits") || cmd.equals("adsl info --SNR")) {
			for (; i < n; ++i) {
				parseColonPair(lines.get(i), map);
			}
		} else {
			for (; i < n; ++i) {
				String v = lines.get(i);
				if (v.contains("Latest"))
					break;
				parseLine(v, map);
			}
		}
		return map;
	}

	// Per-tone output: keeps lines that reduce to a single "key:value" pair
	private void parseColonPair(String line, Map<String, Object> map) {
		if (line == null || map == null) {
			return;
		}
		// Colons with their surrounding spaces, and commas, become bare colons, and runs of seven
		// or more spaces become one colon. Only a line that splits into exactly two parts is kept,
		// so "12   :  -35.5" stores key 12 with value -35.5.
		line = line.replaceAll("\\s*:\\s*|," , ":");
		line = line.replaceAll("\\s*:\\s*" , ":");
		line = line.replaceAll("\\s{7,}" , ":");
		String[] split = line.split(":");
		if (split.length == 2) {
			String k = split[0].trim();
			String v = split[1].trim();
			map.put(k, v);
		}
	}




	private void parseLine(String line, Map<String, Object> data) {

		if (line == null || data == null) {
			return;
		}
		// These checks run before the branch below, so a "Phone line pair:" line is itself parsed
		// in mode 0.
		if(line.contains("adsl profile --show")){
			profileMode = 1;
		}
		if(line.contains("Phone line pair:")){
			profileMode = 0;
		}
		if(profileMode == 1){
			// An indented "  name  value" splits into "", name and value, and stores name=value;
			// lines with any other part count are skipped.
			String[] split=line.replaceAll("\\s+", ":").split(":");
			if(split.length == 3){
				String k=split[1].trim();
				String v=split[2].trim();
				data.put(k, v);
			}
		}else if(profileMode == 0){
			// Columns are counted after whitespace is collapsed. Column 3 loses each dot and the
			// digit after it, so "atm0.1" becomes key atm0, and column 0 is the value. These
			// blocks also replace line, so the label checks below see the colon-joined form.
			if(line.contains("br_0")){
				line=line.replaceAll("\\s+", ":");
				String[] sprit=line.split(":");
				String k=sprit[3].trim().replaceAll("\\.(\\d){0,1}", "");
				String v=sprit[0].trim();
				data.put(k, v);
			}
			// For ptm lines, column 2 replaces the value just stored.
			if(line.contains("br_0") && line.contains("ptm")){
				line=line.replaceAll("\\s+", ":");
				String[] sprit=line.split(":");
				String k=sprit[3].trim().replaceAll("\\.(\\d){0,1}", "");
				String v=sprit[2].trim();
				data.put(k, v);
			}
			if(line.contains("pppoa_")){
				line=line.replaceAll("\\s+", ":");
				String[] sprit=line.split(":");
				String k=sprit[3].trim();
				String v=sprit[0].trim();
				data.put(k, v);
			}

			if(line.contains("ipoe_")){
				line=line.replaceAll("\\s+", ":");
				String[] sprit=line.split(":");
				String k="ipoe";
				String v=sprit[0].trim();
				data.put(k, v);
				data.put("state", sprit[7].trim());
				data.put("ip", sprit[8].trim());
			}


			String tmp = line.replaceAll("\\s*:\\s*|," , ":");
			if (tmp.contains("Max")) {
				tmp = tmp.replaceAll("Max:", " ");
				tmp = tmp.replaceAll("rate", "Max rate");
				String[] split = tmp.split("=|:");
				if (split.length >= 4) {
					String k = split[0].trim();
					String v = split[1].trim();
					data.put(k, v);
					k = split[2].trim();
					v = split[3].trim();
					data.put(k, v);
				}
			} else if (tmp.contains("Channel:")) {
				// This is skipped once a Channel key exists, and the "Channel Type:" branch also
				// writes that key.
				if (!data.containsKey("Channel")) {
					String[] split = tmp.split(":|=");
					String k = split[0].trim();
					String v = split[1].trim();
					data.put(k, v);
					k = split[2].trim();
					v = split[3].trim();
					data.put(k, v);
					k = split[4].trim();
					v = split[5].trim();
					data.put(k, v);
				}
			} else if (tmp.contains("Channel Type:")) {
				tmp = tmp.replaceAll("Channel Type:", "Channel:");
				String[] split = tmp.split(":");
				String k = split[0].trim();
				String v = split[1].trim();
				data.put(k, v);
			} else if (tmp.contains("Path:")) {
				String[] split = tmp.split(":|=");
				String k = split[0].trim();
				String v = split[1].trim();
				data.put(k, v);
				k = split[2].trim();
				v = split[3].trim();
				data.put(k, v);
				k = split[4].trim();
				v = split[5].trim();
				data.put(k, v);
			} else if (tmp.contains("VDSL Band Status")) {
				tmp = tmp.replaceAll("VDSL Band Status", "VDSL Band Status:");
				String[] split = tmp.split(":");
				String k = split[0].trim();
				String v = split[1].trim();
				data.put(k, v);
			} else if (tmp.contains("Line Attenuation(dB):")) {
				String[] split = tmp.split(":");
				String k = split[0].trim();
				String v = split[1].trim();
				data.put(k, v);
			} else if (tmp.contains("SNR Margin(dB):")) {
				String[] split = tmp.split(":");
				String k = split[0].trim();
				String v = split[1].trim();
				data.put(k, v);
			} else if (tmp.contains("TX Power(dBm):")) {
				String[] split = tmp.split(":");
				String k = split[0].trim();
				String v = split[1].trim();
				data.put(k, v);
			} else if (tmp.contains("ChipSet Vendor Id:")) {
				tmp = tmp.replaceAll("ChipSet Vendor Id:", "DSLAM_info=");
				String[] split = tmp.split("=");
				if (split.length > 1) {
					String k = split[0].trim();
					String v = split[1].trim();
					data.put(k, v);
				}
			} else {
				// Here "Key:1.0       2.0" becomes "Key:1.0:2.0" and is stored as "Key Down"=1.0
				// and "Key Up"=2.0. A "Mode:" line is stored under Conn_Standard, which
				// DslStatsParser tests for.
				tmp = tmp.replaceAll("\\s*:\\s*" , ":");
				tmp = tmp.replaceAll("\\s{7,}" , ":");
				if(tmp.contains("Status")){
					tmp = tmp.replaceAll("Status" , "Oper_Status");
				}else if(tmp.contains("Mode:")){
					tmp = tmp.replaceAll("Mode" , "Conn_Standard");
				}else if(tmp.contains("TPS-TC")){
					tmp = tmp.replaceAll("\\([xX0-9]*\\)" , "");
				}
				String[] split = tmp.split(":");
				if (split.length == 2) {
					String k = split[0].trim();
					String v = split[1].trim();
					data.put(k, v);
				} else if (split.length == 3) {
					String k = split[0].trim();
					String v_down = split[1].trim();
					String v_up = split[2].trim();
					data.put(k + " Down", v_down);
					data.put(k + " Up", v_up);
				}
			}
		}
	}

	/**
	 * Returns the list itself, so a later parse changes what a caller already holds.
	 */
	public List<Map<String, Object>> getRows() {
		return rows == null ? null : rows;
	}

};
