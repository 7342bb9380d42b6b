/*
 * Maps command strings to one parser instance each, created lazily on first request and kept in
 * static fields until clearCache drops them all. getParser(cmd, values) creates or returns the
 * instance for a command. getParser(type) only looks up instances that already exist.
 */
package com.ralvivan;

import java.util.List;
import java.util.Map;

public class DslParserRegistry {

	/**
	 * getParser matches these strings exactly. The HLOG, QLN, Bits and SNR strings are also the
	 * ones DslParser.parseLines sends to its per-tone reader.
	 */
	public static final String STATS_CMD = "adsl info --stats";
	public static final String BITS_CMD = "adsl info --Bits";
	public static final String WAN_SHOW_CMD = "wan show";
	public static final String ERR_CMD = "BROADCOM_COMM_DSL_ERR";
	public static final String MODEM_CONDITION_CMD = "BROADCOM_COMM_DSL_MODEM_CONDITION";
	public static final String PB_PARAMS_CMD = "adsl info --pbParams";
	public static final String SNR_CMD = "adsl info --SNR";
	public static final String VENDOR_CMD = "adsl info --vendor";
	public static final String PROFILE_CMD = "adsl profile --show";
	public static final String HLOG_CMD = "adsl info --Hlog";
	public static final String QLN_CMD = "adsl info --QLN";
	
	/**
	 * Each constant selects one cached parser in getParser(DslInfoType); none selects the QLN
	 * parser.
	 */
	public enum DslInfoType {
		idDslBit,
		idDslParams,
		idDslConfig,
		idDslParamsErr,
		idGetAtmVcIntf,
		idGetDSLmode,
		idDslSNR,
		idGetDslam,
		idPbParams,
		idDslHlog
	};
	
	


	private static DslStatsParser statsParser = null;
	private static ToneList bitsParser = null;
	private static DslErrorParser errorParser = null;
	private static DslStatusReader modemParser = null;
	private static AtmVcParser wanParser =null;
	private static DslamInfoList vendorParser = null;
	private static DslProfileParser profileParser = null;
	private static SnrParser snrParser =null;
	private static PbParamsParser pbParamsParser = null;
	private static HlogParser hlogParser =null;
	private static QlnParser qlnParser =null;
	
	

	/**
	 * The values list is used only when the parser is first created, and later calls return the
	 * cached instance still bound to that first list. An unknown command returns null, and a null
	 * command throws because equals is called on it.
	 */
	public static DslParser getParser(String cmd, List<Map<String, Object>> values) {		
		if(cmd.equals(STATS_CMD)) {
			if(statsParser == null) {
				statsParser = new DslStatsParser(values);
			}
			return statsParser;
		} 
		else if(cmd.equals(ERR_CMD)) {
			if(errorParser == null) {	
				errorParser = new DslErrorParser(values);
			}
			return errorParser;
		} 
		else if(cmd.equals(MODEM_CONDITION_CMD)) {
			if(modemParser == null) {
				modemParser = new DslStatusReader(values);
			}
			return modemParser;
		} 
		else if(cmd.equals(BITS_CMD)) {
			if(bitsParser == null) {
				bitsParser = new ToneList(values);
			}
			return bitsParser;
		} 
		else if(cmd.equals(WAN_SHOW_CMD)) {
			if(wanParser == null) {
				wanParser = new AtmVcParser(values);
			}
			return wanParser;
		} 
		else if(cmd.equals(VENDOR_CMD)) {
			if(vendorParser == null) {
				vendorParser = new DslamInfoList(values);
			}
			return vendorParser;
		} 
		else if(cmd.equals(SNR_CMD)) {
			if(snrParser == null) {
				snrParser = new SnrParser(values);
			}
			return snrParser;
		} 
		else if(cmd.equals(PB_PARAMS_CMD)) {
			if(pbParamsParser == null) {
				pbParamsParser = new PbParamsParser(values);
			}
			return pbParamsParser;
		} 
		else if(cmd.equals(PROFILE_CMD)) {
			if(profileParser == null) {
				profileParser = new DslProfileParser(values);
			}
			return profileParser;
		}
		else if(cmd.equals(HLOG_CMD)) {
			if(hlogParser == null) {
				hlogParser = new HlogParser(values);
			}
			return hlogParser;
		}
		else if(cmd.equals(QLN_CMD)) {
			if(qlnParser == null) {
				qlnParser = new QlnParser(values);
			}
			return qlnParser;
		}
		return null;
	}

	
	/**
	 * After this, the next getParser(cmd, values) call for a command builds a new parser bound to
	 * the list it is given.
	 */
	public static void clearCache() {
		wanParser =null;
		bitsParser = null;
		statsParser = null;
		modemParser = null;
		errorParser = null;
		vendorParser = null;
		profileParser = null;
		pbParamsParser = null;
		snrParser=null;
		hlogParser =null;
		qlnParser =null;
	}


	/**
	 * Never creates a parser; the result is null when the matching command has not been requested
	 * since the last clearCache.
	 */
	public static DslParser getParser(DslInfoType type) {
		DslParser parser=null;
		switch (type) {
			case idDslBit:
				parser = bitsParser;
				break;
			case idDslParams:
				parser = statsParser;
				break;
			case idDslConfig:
				parser = modemParser;
				break;
			case idDslParamsErr:
				parser = errorParser;
				break;
			case idGetAtmVcIntf:
				parser = wanParser;
				break;
			case idGetDSLmode:
				parser = profileParser;
				break;
			case idDslSNR:
				parser = snrParser;
				break;
			case idGetDslam:
				parser = vendorParser;
				break;
			case idPbParams:
				parser = pbParamsParser;
				break;
			case idDslHlog:
				parser = hlogParser;
				break;

			default:
				break;
		}
		return parser;
	}

};
