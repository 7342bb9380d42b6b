/*
 * Holds a process-wide debug flag: init sets it from FLAG_DEBUGGABLE, enableDebug forces it on,
 * and a later init can clear it again.
 */
package com.ralvivan.support.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public final class DebugMode
{
	private static boolean debuggable = false;

	public static boolean isDebuggable()
	{
		return debuggable;
	}

	public static void init(Context context)
	{
		DebugMode.debuggable = context.getApplicationInfo() != null
				&& (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public static void enableDebug()
	{
		DebugMode.debuggable = true;
	}
}
