package com.ralvivan;

import java.util.List;
import java.util.Map;

public class DslStatsParser extends DslParser
{
	public DslStatsParser(List<Map<String, Object>> values)
	{
		super(values);
	}

	SpeedRatioInfo lineInfo = new SpeedRatioInfo();
	ChannelRateInfo modemInfo = new ChannelRateInfo();
	LineAttnInfo2 channelInfo = new LineAttnInfo2();
	MaxSpeedInfo2 profileInfo = new MaxSpeedInfo2();
	SnrMarginInfo2 vdslInfo = new SnrMarginInfo2();
	BandInfo bandInfo = new BandInfo();
	UpstreamQosInfo pathInfo = new UpstreamQosInfo();
	LinkModeInfo linkInfo = new LinkModeInfo();
	Vdsl2ProfileInfo phyInfo = new Vdsl2ProfileInfo();
	
	@Override
	public boolean parse(String cmd, List<String> lines) {
		this.lines = lines;
		values = parseLines(cmd, lines);

		rows.clear();
		// Conn_Standard exists only when a "Mode:" line was parsed. Without it, ten zero rows are
		// used instead.
		if (!values.containsKey("Conn_Standard")) {
			parseDefaults();
			return true;
		}
		
		// loadParams must run before the build calls that read from it.
		modemInfo.loadParams(values);
		rows.add(modemInfo.buildFastRateMap());
		rows.add(modemInfo.buildInterleavedRateMap());
		rows.add(profileInfo.collect(values));
		rows.add(lineInfo.collect(values));
		rows.add(vdslInfo.collect(values));
		channelInfo.loadParams(values);
		rows.add(channelInfo.buildMap());
 		rows.add(bandInfo.collect(values));
 		rows.add(linkInfo.collect(values));
		rows.add(phyInfo.collect(values));
		rows.add(pathInfo.collect(values));
	
		return rows.size() > 0 ? true : false;
	}
	
	/**
	 * Produces the same ten rows, in the same order, as the parsed path.
	 */
	private void parseDefaults() {
	    	rows.clear();
		rows.add(modemInfo.buildFastZeroMap());
		rows.add(modemInfo.buildInterleavedZeroMap());
		rows.add(profileInfo.buildZeroMap());
		rows.add(lineInfo.buildZeroMap());
		rows.add(vdslInfo.buildZeroMap());
		rows.add(channelInfo.buildZeroMap());
 		rows.add(bandInfo.buildZeroMap());
 		rows.add(linkInfo.buildZeroMap());
		rows.add(phyInfo.buildZeroMap());   
		rows.add(pathInfo.buildZeroMap());
	}


};
