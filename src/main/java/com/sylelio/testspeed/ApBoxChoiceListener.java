/*
 * Dialog click listener that passes the dialog and the clicked item index straight to the
 * fragment's AP box choice handler.
 */
package com.sylelio.testspeed;

import android.content.DialogInterface;

final class ApBoxChoiceListener implements DialogInterface.OnClickListener {
    private final MainFragment fragment;

    ApBoxChoiceListener(MainFragment mainFragment) {
        this.fragment = mainFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.fragment.onApBoxChosen(dialogInterface, i);
    }
}
