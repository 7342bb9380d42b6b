/*
 * Each parse turns the lines into a map and refreshes the shared config flag once through the CRC
 * counter. It then replaces the rows with CRC, HEC, FEC, NCD and OCD rows in that order, all using
 * that one flag.
 */
package com.ralvivan;

import java.util.List;
import java.util.Map;

public class DslStatsCommand extends AbstractParser {
	
	public DslStatsCommand(List<Map<String, Object>> ignored) {
		super(ignored);
	}
	
	private CrcStats crcStats = new CrcStats();
	private FecStats fecStats = new FecStats();
	private HecStats hecStats = new HecStats();
	private NcdStats ncdStats = new NcdStats();
	private OcdStats ocdStats = new OcdStats();
	
	@Override
	public boolean parse(List<String> lines) {
		values = buildMap(lines);

		
		rows.clear();
		crcStats.checkConfig(true);
		rows.add(crcStats.fillRow(values));
		rows.add(hecStats.fillRow(values));
		rows.add(fecStats.fillRow(values));
		rows.add(ncdStats.fillRow(values));
		rows.add(ocdStats.fillRow(values));
		return true;
	}

}
