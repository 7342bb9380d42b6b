/*
 * Switches mobile data for ST327V5, ST327V6, S337V5 and S337V5Q2 by broadcasting CHANGE_DATA_STATE
 * with a boolean ENABLE extra, without FLAG_INCLUDE_STOPPED_PACKAGES, so receivers in stopped
 * packages are not reached.
 */
package com.ralvivan;

import android.content.Context;
import android.content.Intent;

import com.ralvivan.support.openapi.StDataConnectionManager;

class LegacyDataStateSwitch implements StDataConnectionManager.IDataConnectionSwitch {

	private Context context;

	/**
	 * Package-private, so only code in com.ralvivan, such as the factory, can build it.
	 */
	LegacyDataStateSwitch(Context context){
		this.context=context;
	}
	
	@Override
	public void openDataConnectionSwitch() {
		 Intent intent = new Intent("senter.system.action.CHANGE_DATA_STATE");
		 intent.putExtra("ENABLE", true);
		 context.sendBroadcast(intent);
	}

	@Override
	public void closeDataConnectionSwitch() {
		 Intent intent = new Intent("senter.system.action.CHANGE_DATA_STATE");
		 intent.putExtra("ENABLE", false);
		 context.sendBroadcast(intent);
	}

}
