package com.sylelio.testspeed.utils.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The update dialog's progress bar; CheckUpdateUtils only declares a field of this type.
 */
public class NumberProgressBar extends View {

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only hands the attributes to View; this class adds no drawing or progress state of its own.
     */
    public NumberProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
