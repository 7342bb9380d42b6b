/*
 * Describes one piece of styled text: its string, size, color and bold flag. Constructors either
 * resolve a string resource or take a string directly, and both turn missing input into an empty
 * string; color and bold stay 0 and false unless a constructor sets them.
 */
package com.sylelio.testspeed.model;

import android.text.TextUtils;

import com.sylelio.testspeed.App;

public class SpanModel {
    public String text;
    public int size;
    public int color;
    public boolean isBold;

    public SpanModel(int resId, int size) {
        // A resId of 0 gives an empty string without touching resources; any other id goes through
        // App.getInstance().
        this.text = (resId == 0 ? "" : App.getInstance().getResources().getString(resId));
        this.size = size;
    }

    public SpanModel(String text, int size) {
        this.text = TextUtils.isEmpty(text) ? "" : text;
        this.size = size;
    }

    public SpanModel(String text, int size, boolean isBold) {
        this(text, size);
        this.isBold = isBold;
    }

    public SpanModel(int resId, int color, int size) {
        this(resId, size);
        this.color = color;
    }

    public SpanModel(String text, int color, int size) {
        this(text, size);
        this.color = color;
    }
}
