/*
 * Read message that carries an Android Messenger, set once in the constructor and exposed only
 * through its getter.
 */
package com.dalrevex.sdk.service.serviceread;

import android.os.Messenger;

public class SetUiMessenger implements IServiceReadMsg {
	
	private Messenger uiMessenger;

	public SetUiMessenger(Messenger uiMessenger) {
		super();
		this.uiMessenger = uiMessenger;
	}

	public Messenger getUiMessenger() {
		return uiMessenger;
	}
}
