/*
 * String option sets for starting an ONU wide-area service: service type, IP mode and route mode.
 * Each set is a nested class of constants read as, for example, OnuConst.IP_MODE.DHCP.
 */
package com.dalrevex.sdk.constant;

public class OnuConst {
	
	//ONU测试--》开始广域网业务
	public class SERVICE_TYPE{
		public static final String INTERNET = "INTERNET";
		public static final String TR069 = "TR069";
		/**
		 * A literal of its own, not built from the two values above.
		 */
		public static final String TR069_INTERNET = "TR069_INTERNET";
		public static final String OTHER = "OTHER";
	}
	
	//ONU测试--》开始广域网业务
		public class IP_MODE{
			/**
			 * Values keep their mixed case, so string comparisons must match it exactly.
			 */
			public static final String Static = "Static";
			public static final String DHCP = "DHCP";
			public static final String PPPoE = "PPPoE";
			
		}
		
		//ONU测试--》开始广域网业务
		public class ROUTE_MODE{
			public static final String Bridge = "Bridge";
			public static final String Route = "Route";
				
		}
}
