// Stand-in for FlycoRoundView (com.flyco.roundview.RoundViewDelegate), which no registry serves: reads the rv_*
// attributes (res/values/stubs_attrs.xml) and draws the view's rounded, coloured background.
package com.flyco.roundview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.sylelio.testspeed.R;

public class RoundViewDelegate {
    private final GradientDrawable background = new GradientDrawable();

    public RoundViewDelegate(View view, Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundView);
        // Unlike FlycoRoundView, stroke and pressed colours are not read.
        background.setColor(ta.getColor(R.styleable.RoundView_rv_backgroundColor, Color.TRANSPARENT));
        background.setCornerRadius(ta.getDimensionPixelSize(R.styleable.RoundView_rv_cornerRadius, 0));
        ta.recycle();
        view.setBackground(background);
    }

    public void setBackgroundColor(int backgroundColor) {
        background.setColor(backgroundColor);
    }
}
