/*
 * Turns mobile data on or off for ST327V3 by broadcasting the CHANGE_DATA_STATE action with a
 * boolean ENABLE extra, leaving the actual switching to whatever receiver handles that action.
 */
package com.ralvivan;

import android.content.Context;
import android.content.Intent;

import com.ralvivan.support.openapi.StDataConnectionManager;

public class DataStateSwitch implements StDataConnectionManager.IDataConnectionSwitch{

	
	Context context;
	public DataStateSwitch (Context context){
		this.context = context;
	}
	
	@Override
	public void openDataConnectionSwitch() {
		//添加一个发送广播，action为senter.system.action.CHANGE_DATA_STATE
		//再添加一个boolean extra,为true时为打开数据连接，否则关闭数据连接
		 Intent intent = new Intent("senter.system.action.CHANGE_DATA_STATE");
		 intent.putExtra("ENABLE", true);
		 // FLAG_INCLUDE_STOPPED_PACKAGES lets receivers in packages that are in the stopped state
		 // get the broadcast too.
		 intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		 context.sendBroadcast(intent);
	}

	@Override
	public void closeDataConnectionSwitch() {
		 Intent intent = new Intent("senter.system.action.CHANGE_DATA_STATE");
		 intent.putExtra("ENABLE", false);
		 intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		 context.sendBroadcast(intent);
	}

}
