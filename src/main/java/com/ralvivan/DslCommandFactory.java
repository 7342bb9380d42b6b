/*
 * Hands out one lazily built parser per known request string and keeps each in a static cache
 * until clearCache drops all five. The rows given on the first request for a string build that
 * parser, and rows passed on later calls are ignored until the cache is cleared. getCachedCommand
 * lets other classes read three of the caches by enum id without building anything, so it returns
 * null until getCommand has built the matching parser.
 */
package com.ralvivan;

import java.util.List;
import java.util.Map;

public class DslCommandFactory {
	private static final String paramsKey = "get dsl params";
	private static final String statsKey = "get dsl stats cntrs";
	private static final String configKey = "get dsl config";
	private static final String routeKey = "get dsl route";
	private static final String atmVcKey = "get atm vc intf";

	private static AdslLayerParser paramsCache = null;
	private static DslStatsCommand statsCache = null;
	private static DslRouteCommand routeCache = null;
	private static DslStatusParser configCache = null;
	private static AtmVcParser2 atmVcCache = null;
	
	public enum DslRequestId {
		idDslConfig,
		idDslParams,
		idDslStatsSntrs,
		idDslStatsFlrs,
		idGetAtmVcIntf
	}

	/**
	 * An unrecognised request string returns null and builds nothing.
	 */
	public static AbstractParser getCommand(String process, List<Map<String, Object>> rows) {
		if (process.equals(paramsKey)) {
			if (paramsCache == null) {
				paramsCache = new AdslLayerParser(rows);
			}
			return paramsCache;
		} else if (process.equals(statsKey)) {
			if (statsCache == null) {
				statsCache = new DslStatsCommand(rows);
			}
			return statsCache;
		} else if (process.equals(configKey)) {
			if(configCache==null){
				configCache = new DslStatusParser(rows);
			}
			return configCache;
		} else if (process.equals(routeKey)) {
			if (routeCache == null) {
				routeCache = new DslRouteCommand(rows);
			}
			return routeCache;
		} else if (process.equals(atmVcKey)) {
			if (atmVcCache == null) {
				atmVcCache = new AtmVcParser2(rows);
			}
			return atmVcCache;
		}
		return null;
	}
	public static void clearCache() {
		routeCache = null;
		paramsCache = null;
		statsCache = null;
		configCache = null;
		atmVcCache = null;
	}
	
	public static AbstractParser getCachedCommand(DslRequestId id) {
		AbstractParser cache = null;
		switch (id) {
		case idDslParams:
			cache = paramsCache;
			break;
		case idDslConfig:
			cache = configCache;
			break;
		case idDslStatsSntrs:
			cache = statsCache;
			break;
		// idDslStatsFlrs and idGetAtmVcIntf land here and yield null, and the route cache has no
		// id at all.
		default:
			break;
		}
		return cache;
	}
}
