/*
 * Produces one row for each of sixteen fixed profile and mode names, in the same order on both
 * paths, from the map parseLines builds. With null lines, the rows come from buildKeyValueEntry
 * instead of buildKeyValue, and the call returns true.
 */
package com.ralvivan;

import java.util.List;
import java.util.Map;

public class DslProfileParser extends DslParser
{
	public DslProfileParser(List<Map<String, Object>> values)
	{
		super(values);
	}

	@Override
	public boolean parse(String cmd, List<String> lines) {
		this.lines = lines;
		// Profile entries reach this map only from lines after one containing "adsl profile
		// --show", which switches parseLine into its three-part mode.
		values = parseLines(cmd, lines);
		rows.clear();
		KeyValueMapper DslProFile = new KeyValueMapper(values);
		// Null lines leave the map empty, since parseLines returns a new empty map for them.
		if (lines == null) {

			rows.add(DslProFile.buildKeyValueEntry("G.Dmt"));
			rows.add(DslProFile.buildKeyValueEntry("G.lite"));
			rows.add(DslProFile.buildKeyValueEntry("T1.413"));
			rows.add(DslProFile.buildKeyValueEntry("ADSL2"));
			rows.add(DslProFile.buildKeyValueEntry("AnnexL"));
			rows.add(DslProFile.buildKeyValueEntry("ADSL2+"));
			rows.add(DslProFile.buildKeyValueEntry("AnnexM"));
			rows.add(DslProFile.buildKeyValueEntry("VDSL2"));
			rows.add(DslProFile.buildKeyValueEntry("8a"));
			rows.add(DslProFile.buildKeyValueEntry("8b"));
			rows.add(DslProFile.buildKeyValueEntry("8c"));
			rows.add(DslProFile.buildKeyValueEntry("8d"));
			rows.add(DslProFile.buildKeyValueEntry("12a"));
			rows.add(DslProFile.buildKeyValueEntry("12b"));
			rows.add(DslProFile.buildKeyValueEntry("17a"));
			rows.add(DslProFile.buildKeyValueEntry("30a"));
			return true;
		}

		// Sixteen rows are always added, so this path also returns true.
		rows.add(DslProFile.buildKeyValue("G.Dmt"));
		rows.add(DslProFile.buildKeyValue("G.lite"));
		rows.add(DslProFile.buildKeyValue("T1.413"));
		rows.add(DslProFile.buildKeyValue("ADSL2"));
		rows.add(DslProFile.buildKeyValue("AnnexL"));
		rows.add(DslProFile.buildKeyValue("ADSL2+"));
		rows.add(DslProFile.buildKeyValue("AnnexM"));
		rows.add(DslProFile.buildKeyValue("VDSL2"));
		rows.add(DslProFile.buildKeyValue("8a"));
		rows.add(DslProFile.buildKeyValue("8b"));
		rows.add(DslProFile.buildKeyValue("8c"));
		rows.add(DslProFile.buildKeyValue("8d"));
		rows.add(DslProFile.buildKeyValue("12a"));
		rows.add(DslProFile.buildKeyValue("12b"));
		rows.add(DslProFile.buildKeyValue("17a"));
		rows.add(DslProFile.buildKeyValue("30a"));

		return rows.size() > 0 ? true : false;
	}

};
