/*
 * Static constants only: a release build label, a package name and debugging switched off.
 */
package com.ralvivan;

public final class IamConfig {
	public static final boolean DEBUG_ENABLED = false;
	public static final String BUILD_TYPE = "release";
	public static final String IAM_PACKAGE = "com.ralvivan.support.baselib.iam";
}
