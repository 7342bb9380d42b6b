/*
 * Chooses a data-connection switch for the current device by reading the product model from the
 * DeviceProfile singleton and building the class mapped to that model around the application
 * context.
 */
package com.ralvivan;

import android.content.Context;

import com.ralvivan.support.openapi.StDataConnectionManager;

public class DataConnectionSwitchFactory
{

	public DataConnectionSwitchFactory(){
		
	}
	
	/**
	 * Any model without a case here leaves dataSwitch null, so callers must handle a null result.
	 * Each switch gets the application context, which lives as long as the process rather than the
	 * caller's component.
	 */
	public static StDataConnectionManager.IDataConnectionSwitch create(Context context){
		DeviceProfile.ProductModel model = DeviceProfile.getInstance().getProductModel();
		Context applicationContext = context.getApplicationContext();
		StDataConnectionManager.IDataConnectionSwitch dataSwitch = null;
		switch (model) {
		case ST327:
			dataSwitch = new ConnectivityDataSwitch(applicationContext);
			break;
		case ST327A:
		case ST327V2:
			dataSwitch = new PublicDataStateSwitch(applicationContext);
			break;
		case ST327V5:
		case ST327V6:
		case S337V5:
		case S337V5Q2:
			dataSwitch =new LegacyDataStateSwitch(applicationContext);
			break;
		case ST327V3:
			dataSwitch = new DataStateSwitch(applicationContext);
			break;
		case ST327V4:
			dataSwitch = new FlaggedDataStateSwitch(applicationContext);
			break;
		}
		return dataSwitch;
	}
}
