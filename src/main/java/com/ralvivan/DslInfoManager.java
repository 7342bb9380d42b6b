/*
 * Keeps one parser per DSL command in static fields, created lazily by getInfo from the command
 * string and shared by every caller until clearCache drops them all. getCached reads the same
 * fields by enum type without creating anything, so it returns null for a parser not built yet.
 * DSL_ERR_KEY and DSL_CONDITION_KEY are matched like commands and select the error and
 * modem-condition parsers.
 */
package com.ralvivan;

import java.util.List;
import java.util.Map;

/**
 * Creates and caches the parsers for the DSL commands.
 */

public class DslInfoManager {

    /**
     * Types that getCached accepts; idGetAtmVcIntf has no case there and always yields null.
     */
    public enum DslInfoType {
        idDslBit,
        idDslParams,
        idDslConfig,
        idDslParamsErr,
        idGetAtmVcIntf,
    }




    public static final String STATS_CMD = "adsl info --stats";

    public static final String BITS_CMD = "adsl info --Bits";
	
	public static final String WAN_CMD = "wan show";

    public static final String DSL_ERR_KEY = "BROADCOM_COMM_DSL_ERR";

    public static final String DSL_CONDITION_KEY = "BROADCOM_COMM_DSL_MODEM_CONDITION";

    /**
     * Static, so one parser per command is shared by all instances and callers of this class.
     */
    private static DslStatsInfo statsInfo = null;

    private static BitsInfo bitsInfo = null;

    private static ErrorInfo errorInfo = null;

    private static  ModemConditionInfo conditionInfo = null;
	
	private static AtmPvcInfo wanInfo = null;

	public DslInfoManager() {
		super();
		
	}

	/**
	 * Builds one parser per command on the first call, using that call's list; later lists are
	 * ignored until clearCache. An unknown command returns null, and a null cmd throws.
	 */
	public static DslInfoBase getInfo(String cmd,
			List<Map<String, Object>> list) {

        DslInfoBase result=null;
        if (cmd.equals(STATS_CMD)) {
            if (statsInfo == null){
               statsInfo = new DslStatsInfo(list);
            }
            result=statsInfo;
        } else if (cmd.equals(DSL_ERR_KEY)) {
            if (errorInfo == null){
                errorInfo = new ErrorInfo(list);
            }
            result = errorInfo;
        } else if (cmd.equals(DSL_CONDITION_KEY)){
            if(conditionInfo==null){
                conditionInfo= new ModemConditionInfo(list);
            }
            result = conditionInfo;
        } else if (cmd.equals(BITS_CMD)){
            if(bitsInfo==null){
                bitsInfo=new BitsInfo(list);
            }
            result=bitsInfo;
        }else if (cmd.equals(WAN_CMD)){
            if(wanInfo==null){
                wanInfo=new AtmPvcInfo(list);
            }
            result=wanInfo;
        }
        return result;
	}


    /**
     * After this, the next getInfo call for each command builds a new parser around the list that
     * call passes.
     */
    public static void clearCache(){
        statsInfo=null;
        bitsInfo=null;
        errorInfo=null;
        conditionInfo=null;
        wanInfo=null;
    }

    /**
     * Returns the cached parser for the type, or null.
     * @param type
     */
    public static DslInfoBase getCached(final DslInfoType type)
    {
        DslInfoBase info = null;
        switch (type)
        {
            case idDslConfig:
                info = conditionInfo;
                break;
            case idDslParams:
                info = statsInfo;
                break;
            case idDslBit:
                info = bitsInfo;
                break;
            case idDslParamsErr:
                info = errorInfo;
                break;
            default:
                break;
        }
        return info;
    }
}
