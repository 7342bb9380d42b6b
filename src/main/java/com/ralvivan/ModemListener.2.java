package com.ralvivan;

import android.os.Bundle;
import android.os.Handler;

import java.util.ArrayList;

/**
 * Lifecycle of a modem service: prepare, exchange Bundles while running, then release.
 */
public interface ModemListener {
	public void prepare();
	public Boolean handleBundle(Bundle bundle);
	public void setHandler(Handler h);
	public ArrayList<Bundle> fetchBundles(DslConstants.DataKind dk);
	public void release();
}
