/*
 * Dialog click listener that passes both the parent dialog captured at construction and the dialog
 * actually clicked, with the button index, to the fragment's onUsePhoneWifi handler.
 */
package com.sylelio.testspeed;

import android.content.DialogInterface;

final class UsePhoneWifiListener implements DialogInterface.OnClickListener {
    private final MainFragment fragment;
    private final DialogInterface parentDialog;

    UsePhoneWifiListener(MainFragment mainFragment, DialogInterface dialogInterface) {
        this.fragment = mainFragment;
        this.parentDialog = dialogInterface;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.fragment.onUsePhoneWifi(this.parentDialog, dialogInterface, i);
    }
}
