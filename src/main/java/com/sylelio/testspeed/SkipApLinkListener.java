/*
 * Dialog click listener that forwards the clicked dialog and button index to the fragment's
 * onSkipApLink handler, with no other state.
 */
package com.sylelio.testspeed;

import android.content.DialogInterface;

final class SkipApLinkListener implements DialogInterface.OnClickListener {
    private final MainFragment fragment;

    SkipApLinkListener(MainFragment mainFragment) {
        this.fragment = mainFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.fragment.onSkipApLink(dialogInterface, i);
    }
}
