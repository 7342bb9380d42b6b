/*
 * Callbacks for a dialog's left and right button clicks.
 */
package com.sylelio.testspeed.utils.ui;

import android.view.View;

public interface SLDialogClickListener {

    public void leftButtonClick(View view);

    public void rightButtonClick(View view);
}
