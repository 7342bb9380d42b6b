/*
 * Custom view that draws four rating labels in one row, each centred in an equal quarter of the
 * measured width, and colours at most one of them with the select colour. onMeasure derives the
 * cell size and text size that onDraw later reads. A level change through setSelct only swaps the
 * four colours and asks for a redraw.
 */
package com.dalrevex.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dalrevex.sdk.R;

public class VideoLevel extends View {
    /**
     * Codes accepted by setSelct; each maps to one of the four labels, left to right.
     */
    public final static int TYPE_EXCELLENT = 1;//优秀
    public final static int TYPE_GOOD = 2;//良好
    public final static int TYPE_PARTIALLY = 3;//中等
    public final static int TYPE_NOT_SATISFACTORY = 4;//差

    private int mWidth = 0;
    private int mHeight = 0;
    private int textSize = 0;
    private int width = 0;

    /**
     * Resolved from resources when the instance is built; all four label colours start at this
     * default.
     */
    private int defaultColor = getResources().getColor(R.color.gray);
    private int selectColor = getResources().getColor(R.color.green);

    private int excellentColor = defaultColor;
    private int goodColor = defaultColor;
    private int partiallyColor = defaultColor;
    private int notSatisfactoryColor = defaultColor;

    private Paint textPaint;

    public VideoLevel(Context context) {
        super(context);
        init();
    }

    public VideoLevel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoLevel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        mWidth = MeasureSpec.getSize(widthMeasureSpec);

        // Each label gets a square cell a quarter of the full width; e.g. 400 px wide gives 100 px
        // cells, a 100 px tall view and 60 px text.
        width = mWidth/4;
        mHeight = width;

        textSize = (int) (mHeight * 0.6);
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //绘制优
        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeJoin(Paint.Join.ROUND);
        textPaint.setTextSize(textSize);
        textPaint.setColor(excellentColor);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // The baseline sits one full font height (descent minus ascent) below the top, so the
        // tallest glyphs stay inside the view.
        float height = fm.descent - fm.ascent;
        float text_json_width = textPaint.measureText("优");
        // x centres the glyph in its cell; e.g. a 60 px glyph in a 100 px cell starts at 20, and
        // later cells add width, 2*width or 3*width.
        canvas.drawText("优",(width-text_json_width)/2,height,textPaint);

        //绘制良
        float text_name_width = textPaint.measureText("良");
        textPaint.setColor(goodColor);
        canvas.drawText("良",width+(width-text_name_width)/2,height,textPaint);

        //绘制中
        float text_cabinet_width = textPaint.measureText("中");
        textPaint.setColor(partiallyColor);
        canvas.drawText("中",width*2+(width-text_cabinet_width)/2,height,textPaint);

        //绘制差
        float text_wall_mount_width = textPaint.measureText("差");
        textPaint.setColor(notSatisfactoryColor);
        canvas.drawText("差",width*3+(width-text_wall_mount_width)/2,height,textPaint);
    }

    public void setSelct(int type){
        // All four colours are reset first, so only the chosen label stays highlighted; a type
        // outside 1..4 leaves every label in the default colour.
        excellentColor = defaultColor;
        goodColor = defaultColor;
        partiallyColor = defaultColor;
        notSatisfactoryColor = defaultColor;
        switch (type){
            case TYPE_EXCELLENT:
                excellentColor = selectColor;
                break;
            case TYPE_GOOD:
                goodColor = selectColor;
                break;
            case TYPE_PARTIALLY:
                partiallyColor = selectColor;
                break;
            case TYPE_NOT_SATISFACTORY:
                notSatisfactoryColor = selectColor;
                break;
        }
        // postInvalidate queues the redraw through the view's message loop, so this can be called
        // from a non-UI thread.
        postInvalidate();
    }
}
