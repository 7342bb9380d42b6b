/*
 * Draws a three-column diagram of a TV box, a network node and a video source joined by lines,
 * sized from the width given in measurement. onMeasure derives every coordinate field once. onDraw
 * paints the TV column first, then the network and then the source, so each later shape covers the
 * ends of lines drawn before it. The setters switch the network and source colours between the
 * good and poor quality colours and request a redraw; the TV column keeps the good colour.
 */
package com.dalrevex.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dalrevex.sdk.R;

import java.math.BigDecimal;

/**
 * 网络状态自定义view
 */
public class NetworkTopologyView extends View {

    private int mWidth;
    private int mHeight;

    private Paint sourcePaint, netPaint, tvPaint;

    private Paint tvTextPaint;

    /**
     * Calling getResources in a field initializer works because field initializers run after the
     * View super constructor has returned.
     */
    private int color_2 = getResources().getColor(R.color.quality_good);

    private int sourceColor = color_2;
    private int netColor = color_2;

    //三等分的宽度
    private int averageWitdh = 0;
    //整体矩形框距离顶部的高度
    private int topHeight = 0;
    private int shapeHeight = 0;
    private int shapeWidth = 0;
    private int shapeMarginLeft = 0;
    private int shapeMarginRight = 0;
    private int shapeMarginBottom = 0;

    public NetworkTopologyView(Context context) {
        super(context);
        init();
    }

    public NetworkTopologyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NetworkTopologyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        sourcePaint = new Paint();
        sourcePaint.setStyle(Paint.Style.FILL);
        sourcePaint.setStrokeJoin(Paint.Join.ROUND);

        netPaint = new Paint();
        netPaint.setStyle(Paint.Style.FILL);
        netPaint.setStrokeJoin(Paint.Join.ROUND);

        tvPaint = new Paint();
        tvPaint.setStyle(Paint.Style.FILL);
        tvPaint.setStrokeJoin(Paint.Join.ROUND);

        tvTextPaint = new Paint();
        tvTextPaint.setStyle(Paint.Style.FILL);
        tvTextPaint.setStrokeJoin(Paint.Join.ROUND);
        tvTextPaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        // 使宽度能被三等分
        int tmp = mWidth % 3;
        // Trims the width down to a multiple of 3: a 1000-pixel spec gives 999, so each column is
        // exactly 333 wide.
        mWidth = new BigDecimal(mWidth).subtract(new BigDecimal(tmp)).intValue();

        // Height is half the trimmed width, truncated: 999 gives 499, then topHeight and
        // shapeHeight become 199, shapeWidth 266, shapeMarginLeft 33 and shapeMarginBottom 398.
        mHeight = new BigDecimal(mWidth).multiply(new BigDecimal(0.50f)).intValue();

        averageWitdh = mWidth / 3;

        topHeight = (int) (mHeight * 0.4);
        shapeHeight = (int) (mHeight * 0.4);
        shapeWidth = (int) (averageWitdh * 0.8);

        shapeMarginBottom = topHeight + shapeHeight;
        shapeMarginLeft = (int) (averageWitdh * 0.1);

        // Reports the trimmed size instead of the spec size, so the view can be up to two pixels
        // narrower than offered.
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTV(canvas);
        drawNet(canvas);
        drawSource(canvas);
    }

    private void drawSource(Canvas canvas) {
        sourcePaint.setColor(sourceColor);
        // Circle centred in the third column at 60% of the height with radius 30% of a column: x
        // 832, y 299.4 and radius 99.9 for a 999-pixel width.
        canvas.drawCircle(2 * averageWitdh + averageWitdh / 2,
                (float) ((float) mHeight * 0.6), (float) (averageWitdh * 0.3),
                sourcePaint);
        drawText("视频源", canvas, 2 * averageWitdh + averageWitdh
                / 2, sourceColor);
    }

    private void drawNet(Canvas canvas) {
        netPaint.setStrokeWidth(6);
        netPaint.setColor(color_2);
        // 绘制线
        canvas.drawLine(shapeMarginLeft + shapeMarginLeft
                        + shapeWidth, topHeight + shapeHeight / 2,
                averageWitdh + shapeMarginLeft + shapeWidth
                        + shapeWidth, topHeight + shapeHeight / 2,
                netPaint);
        netPaint.setColor(netColor);
        RectF mRectF = new RectF(shapeMarginLeft + averageWitdh, topHeight,
                shapeMarginLeft + averageWitdh + shapeWidth,
                shapeMarginBottom);

        canvas.drawOval(mRectF, netPaint);
        drawText("网络", canvas, averageWitdh + averageWitdh
                / 2, netColor);
    }

    private void drawTV(Canvas canvas) {
        tvPaint.setStrokeWidth(6);
        tvPaint.setColor(color_2);
        // This link ends at x 565, under the network oval drawn next, so only the part from the
        // rectangle edge to the oval shows.
        canvas.drawLine(shapeMarginLeft + shapeWidth, topHeight
                        + shapeHeight / 2, shapeMarginLeft + shapeWidth
                        + shapeWidth, topHeight + shapeHeight / 2, tvPaint);
        tvPaint.setColor(color_2);
        canvas.drawRect(shapeMarginLeft, topHeight, shapeMarginLeft
                + shapeWidth, shapeMarginBottom, tvPaint);
        drawText("STB/TV", canvas, averageWitdh / 2, color_2);
    }

    private void drawText(String text, Canvas canvas, float baseSize, int color) {
        // Text size is 12% of the view height, about 59.9 for height 499, and every label is
        // centred horizontally on the column centre passed as baseSize.
        tvTextPaint.setTextSize((float) ((float) mHeight * 0.4 * 0.3));
        tvTextPaint.setColor(color);
        Paint.FontMetrics m = tvTextPaint.getFontMetrics();
        float iconHeight = m.descent - m.ascent;
        float start = baseSize - tvTextPaint.measureText(text) / 2;
        // The baseline is half of topHeight (integer division) plus half the font height, which
        // puts the labels in the band above the shapes.
        canvas.drawText(text, start, topHeight / 2 + iconHeight / 2,
                tvTextPaint);
    }

    public void setNetColor(boolean isError) {
        if (isError) {
            netColor = getResources().getColor(R.color.quality_poor);
        } else {
            netColor = color_2;
        }
        // postInvalidate rather than invalidate lets these setters be called from a thread other
        // than the UI thread.
        postInvalidate();
    }

    public void setSourceColor(boolean isError) {
        if (isError) {
            sourceColor = getResources().getColor(R.color.quality_poor);
        } else {
            sourceColor = color_2;
        }
        postInvalidate();
    }

    /**
     * Applies one state to both the network oval and the source circle; each setter requests its
     * own redraw.
     */
    public void setAll(boolean isError) {
        setNetColor(isError);
        setSourceColor(isError);
    }
}
