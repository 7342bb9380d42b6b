// Stand-in for FlycoRoundView (com.flyco.roundview.RoundTextView), which no registry serves: a TextView with a
// rounded, coloured background drawn by RoundViewDelegate (set from the rv_* attributes and getDelegate()).
package com.flyco.roundview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class RoundTextView extends TextView {
    private final RoundViewDelegate delegate;

    public RoundTextView(Context context) {
        this(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        delegate = new RoundViewDelegate(this, context, attrs);
        delegate.setBgSelector();
    }

    public RoundViewDelegate getDelegate() {
        return delegate;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (delegate.isWidthHeightEqual() && getWidth() > 0 && getHeight() > 0) {
            int size = View.MeasureSpec.makeMeasureSpec(Math.max(getWidth(), getHeight()), View.MeasureSpec.EXACTLY);
            super.onMeasure(size, size);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (delegate.isRadiusHalfHeight() && delegate.getCornerRadius() != getHeight() / 2) {
            delegate.setCornerRadius(getHeight() / 2);
        }
    }
}
