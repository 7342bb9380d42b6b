/*
 * Stateless dialog click listener that forwards each click to the fragment's static
 * dismissWifiPrompt handler.
 */
package com.sylelio.testspeed;

import android.content.DialogInterface;

final class DismissWifiPromptListener implements DialogInterface.OnClickListener {

    DismissWifiPromptListener() {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        MainFragment.dismissWifiPrompt(dialogInterface, i);
    }
}
