// Stand-in for FlycoRoundView (com.flyco.roundview.RoundTextView), which no registry serves: a TextView with a
// rounded, coloured background drawn by RoundViewDelegate (set from the rv_* attributes).
package com.flyco.roundview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class RoundTextView extends TextView {

    public RoundTextView(Context context) {
        this(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The delegate is not kept. The library's RoundTextView offers getDelegate(), and this
        // stub does not.
        new RoundViewDelegate(this, context, attrs);
    }
}
