/*
 * Forwards modem lifecycle calls to a shared PhyServer instance. The constructor stores nothing,
 * so setHandler must run before prepare, handleBundle, fetchBundles or release. Later setHandler
 * calls keep the first session.
 */
package com.ralvivan;

import android.os.Bundle;
import android.os.Handler;

import java.util.ArrayList;

public class DslSessionAdapter implements ModemListener {
	

	private PhyServer session;
	
	public DslSessionAdapter(Handler h) {
		
	}
	
	@Override
	public void prepare() {
		session.setMode(2);
		session.start();
	}
	
	@Override
	public Boolean handleBundle(Bundle bdl) {
		return session.handleRequest(bdl);
	}
	@Override
	public void release() {
		session.destroy();
	}
	
	@Override
	public ArrayList<Bundle> fetchBundles(DslConstants.DataKind kind) {
		return session.getBundles(kind);
	}
	
	@Override
	public void setHandler(Handler h) {
		if (session != null) {
			return;
		}
		
		session = PhyServer.getInstance(h);
	}
	
	
}
