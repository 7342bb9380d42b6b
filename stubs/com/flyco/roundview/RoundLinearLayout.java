// Stand-in for FlycoRoundView (com.flyco.roundview.RoundLinearLayout), which no registry serves: a LinearLayout with a
// rounded, coloured background drawn by RoundViewDelegate (set from the rv_* attributes and getDelegate()).
package com.flyco.roundview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RoundLinearLayout extends LinearLayout {
    private final RoundViewDelegate delegate;

    public RoundLinearLayout(Context context) {
        this(context, null);
    }

    public RoundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        delegate = new RoundViewDelegate(this, context, attrs);
    }

    public RoundViewDelegate getDelegate() {
        return delegate;
    }
}
