/*
 * Declares what a listener provides: taking a Handler, setup, release, and handling or fetching
 * Bundles by data kind.
 */
package com.ralvivan;

import android.os.Bundle;
import android.os.Handler;

import java.util.ArrayList;

public interface ModemListener {

	void setHandler(Handler h);

	void prepare();

	void release();

	Boolean handleBundle(Bundle b);

	ArrayList<Bundle> fetchBundles(DslConstants.DataKind ptr_BundleKind);

}
