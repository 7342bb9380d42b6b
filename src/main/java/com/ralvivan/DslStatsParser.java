/*
 * Turns line-statistics output into ten rows, which helper objects build from the parsed map in a
 * fixed order into the shared rows list. When the map has no Conn_Standard key, which parseLine
 * stores from a "Mode:" line, the helpers' zero rows are used instead, in the same order.
 */
package com.ralvivan;

import java.util.List;
import java.util.Map;

public class DslStatsParser extends DslParser
{
	public DslStatsParser(List<Map<String, Object>> values)
	{
		super(values);
	}

	SpeedRatioInfo speedRatio = new SpeedRatioInfo();
	ChannelRateInfo channelRates = new ChannelRateInfo();
	LineAttnInfo2 lineAttn = new LineAttnInfo2();
	MaxSpeedInfo2 maxSpeed = new MaxSpeedInfo2();
	SnrMarginInfo2 snrMargin = new SnrMarginInfo2();
	TxPowerInfo2 txPower = new TxPowerInfo2();
	UpstreamQosInfo upstreamQos = new UpstreamQosInfo();
	LinkModeInfo linkMode = new LinkModeInfo();
	Vdsl2ProfileInfo vdsl2Profile = new Vdsl2ProfileInfo();
	
	@Override
	public boolean parse(String cmd, List<String> lines) {
		this.lines = lines;
		values = parseLines(cmd, lines);

		rows.clear();
		if (!values.containsKey("Conn_Standard")) {
			// Null lines also end here, because they produce an empty map.
			parseDefaults();
			return true;
		}
		
		// loadParams must run before the two rate maps are built, and lineAttn below follows the
		// same order of calls.
		channelRates.loadParams(values);
		rows.add(channelRates.buildFastRateMap());
		rows.add(channelRates.buildInterleavedRateMap());
		rows.add(maxSpeed.collect(values));
		rows.add(speedRatio.collect(values));
		rows.add(snrMargin.collect(values));
		lineAttn.loadParams(values);
		rows.add(lineAttn.buildMap());
 		rows.add(txPower.collect(values));
 		rows.add(linkMode.collect(values));
		rows.add(vdsl2Profile.collect(values));
		rows.add(upstreamQos.collect(values));
	
		return rows.size() > 0 ? true : false;
	}
	
	private void parseDefaults() {
	    	rows.clear();
		rows.add(channelRates.buildFastZeroMap());
		rows.add(channelRates.buildInterleavedZeroMap());
		rows.add(maxSpeed.buildZeroMap());
		rows.add(speedRatio.buildZeroMap());
		rows.add(snrMargin.buildZeroMap());
		rows.add(lineAttn.buildZeroMap());
 		rows.add(txPower.buildZeroMap());
 		rows.add(linkMode.buildZeroMap());
		rows.add(vdsl2Profile.buildZeroMap());   
		rows.add(upstreamQos.buildZeroMap());
	}


};
