/*
 * Holds the given context as the data-connection switch the factory builds for ST327; closing
 * looks up the ConnectivityManager system service through that context, and opening returns at
 * once.
 */
package com.ralvivan;

import android.content.Context;
import android.net.ConnectivityManager;

import com.ralvivan.support.openapi.StDataConnectionManager;

public class ConnectivityDataSwitch implements StDataConnectionManager.IDataConnectionSwitch{

	public ConnectivityDataSwitch (Context context){
		this.context=context;
	}
	
	/**
	 * Public and assigned only in the constructor; the factory passes the application context
	 * here.
	 */
	public Context context;
	@Override
	public void openDataConnectionSwitch() {
	}

	@Override
	public void closeDataConnectionSwitch() {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

}
