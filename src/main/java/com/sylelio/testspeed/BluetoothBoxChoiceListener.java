/*
 * Dialog click listener that forwards the dialog and the clicked index, unchanged, to the
 * fragment's Bluetooth box choice handler.
 */
package com.sylelio.testspeed;

import android.content.DialogInterface;

final class BluetoothBoxChoiceListener implements DialogInterface.OnClickListener {
    private final MainFragment fragment;

    BluetoothBoxChoiceListener(MainFragment mainFragment) {
        this.fragment = mainFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.fragment.onBluetoothBoxChosen(dialogInterface, i);
    }
}
