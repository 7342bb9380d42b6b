/*
 * Dialog click listener that forwards the clicked dialog and button index to the fragment's
 * onLinkAp handler, keeping no other state.
 */
package com.sylelio.testspeed;

import android.content.DialogInterface;

final class LinkApListener implements DialogInterface.OnClickListener {
    private final MainFragment fragment;

    LinkApListener(MainFragment mainFragment) {
        this.fragment = mainFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.fragment.onLinkAp(dialogInterface, i);
    }
}
