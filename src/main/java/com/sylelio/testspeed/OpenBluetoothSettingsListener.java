/*
 * Dialog click listener that hands the clicked dialog and button index, unchanged, to the
 * fragment's onOpenBluetoothSettings handler.
 */
package com.sylelio.testspeed;

import android.content.DialogInterface;

final class OpenBluetoothSettingsListener implements DialogInterface.OnClickListener {
    private final MainFragment fragment;

    OpenBluetoothSettingsListener(MainFragment mainFragment) {
        this.fragment = mainFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.fragment.onOpenBluetoothSettings(dialogInterface, i);
    }
}
