/*
 * Switches mobile data for ST327V4 by broadcasting CHANGE_DATA_STATE with ENABLE true to open and
 * false to close, adding FLAG_INCLUDE_STOPPED_PACKAGES so receivers in stopped packages are
 * reached as well.
 */
package com.ralvivan;

import android.content.Context;
import android.content.Intent;

import com.ralvivan.support.openapi.StDataConnectionManager;

public class FlaggedDataStateSwitch implements StDataConnectionManager.IDataConnectionSwitch{


	Context context;
	public FlaggedDataStateSwitch(Context context) {
		this.context=context;
	}

	@Override
	public void openDataConnectionSwitch() {
		Intent intent = new Intent("senter.system.action.CHANGE_DATA_STATE");
		intent.putExtra("ENABLE", true);
		intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		context.sendBroadcast(intent);
	}

	@Override
	public void closeDataConnectionSwitch() {
		Intent intent = new Intent("senter.system.action.CHANGE_DATA_STATE");
		// Same action and flag as opening; only the ENABLE value differs.
		intent.putExtra("ENABLE", false);
		intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		context.sendBroadcast(intent);
	}

}
