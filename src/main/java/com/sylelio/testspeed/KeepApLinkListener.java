package com.sylelio.testspeed;

import android.content.DialogInterface;

/**
 * Like UsePhoneWifiListener, it carries the parent dialog alongside the clicked one into the
 * fragment's handler.
 */
final class KeepApLinkListener implements DialogInterface.OnClickListener {
    private final MainFragment fragment;
    private final DialogInterface parentDialog;

    KeepApLinkListener(MainFragment mainFragment, DialogInterface dialogInterface) {
        this.fragment = mainFragment;
        this.parentDialog = dialogInterface;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.fragment.onKeepApLink(this.parentDialog, dialogInterface, i);
    }
}
