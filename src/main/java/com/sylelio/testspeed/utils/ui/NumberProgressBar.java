package com.sylelio.testspeed.utils.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal progress bar with the percentage written at the end of the reached part.
 */
public class NumberProgressBar extends View {
    private int mMaxProgress = 100;
    private int mCurrentProgress = 0;
    private final Paint mReachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mUnreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        mReachedPaint.setColor(Color.rgb(66, 145, 241));
        mReachedPaint.setStrokeWidth(2 * density);
        mUnreachedPaint.setColor(Color.rgb(204, 204, 204));
        mUnreachedPaint.setStrokeWidth(1 * density);
        mTextPaint.setColor(Color.rgb(66, 145, 241));
        mTextPaint.setTextSize(10 * density);
    }

    public int getMax() {
        return mMaxProgress;
    }

    public void setMax(int max) {
        if (max > 0) {
            mMaxProgress = max;
            invalidate();
        }
    }

    public int getProgress() {
        return mCurrentProgress;
    }

    public void setProgress(int progress) {
        if (progress >= 0 && progress <= mMaxProgress) {
            mCurrentProgress = progress;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (mTextPaint.descent() - mTextPaint.ascent()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = mCurrentProgress * 100 / mMaxProgress + "%";
        float textWidth = mTextPaint.measureText(text);
        float left = getPaddingLeft();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float centerY = getHeight() / 2f;
        float offset = 4 * getResources().getDisplayMetrics().density;
        float reachedEnd = left + (width - textWidth - 2 * offset) * mCurrentProgress / mMaxProgress;
        if (mCurrentProgress > 0) {
            canvas.drawLine(left, centerY, reachedEnd, centerY, mReachedPaint);
        }
        float textStart = mCurrentProgress > 0 ? reachedEnd + offset : left;
        canvas.drawText(text, textStart, centerY - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
        float unreachedStart = textStart + textWidth + offset;
        if (unreachedStart < left + width) {
            canvas.drawLine(unreachedStart, centerY, left + width, centerY, mUnreachedPaint);
        }
    }
}
