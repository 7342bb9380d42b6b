/*
 * Static constants only: a build label, a package name, four priority levels from 0 to 8, and a
 * debug flag.
 */
package com.ralvivan;

public final class BaseLibConfig {
	public static final String BUILD_TYPE = "debug";
	public static final String COMMON_PACKAGE = "com.ralvivan.support.baselib.common";

	public static final int PRIORITY_LOW=1;
	public static final int PRIORITY_HIGH=6;
	public static final int PRIORITY_NONE=0;
	public static final int PRIORITY_MAX = 8;
	
	/**
	 * Because the value comes from a method call, it is not a compile-time constant and is not
	 * inlined into callers.
	 */
	public static final boolean DEBUG_ENABLED = Boolean.parseBoolean("true");
	
}
