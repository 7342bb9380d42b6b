/*
 * Dialog click listener that forwards the clicked dialog and button index to the fragment's
 * onEnableWifi handler, holding no other state.
 */
package com.sylelio.testspeed;

import android.content.DialogInterface;

final class EnableWifiListener implements DialogInterface.OnClickListener {
    private final MainFragment fragment;

    EnableWifiListener(MainFragment mainFragment) {
        this.fragment = mainFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.fragment.onEnableWifi(dialogInterface, i);
    }
}
