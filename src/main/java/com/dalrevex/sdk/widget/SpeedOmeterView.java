/*
 * Draws an animated speedometer whose dial spans 168 degrees with marks from 0 to 120, and turns
 * speed values into pointer angles. onMeasure fixes the centre point and text size, and onDraw
 * rebuilds its paints, then draws the dial, ticks and labels, and last the pointer rotated by
 * mAngle. movePointer converts a value to a target angle and runs an 800 ms animation that updates
 * mAngle and requests redraws. startAutoSpeed feeds random values through the handler once a
 * second until stopAutoSpeed clears the running flag.
 */
package com.dalrevex.sdk.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.dalrevex.sdk.R;

import java.math.BigDecimal;
import java.util.Random;

public class SpeedOmeterView extends View {
    private int mWidth;
    private int mHeight;

    private Paint grayPaint;
    private Paint strokePaint;

    private float mCX, mCY;

    /**
     * Pointer angle currently drawn, in degrees clockwise from the rest position where the pointer
     * points left; updated on each animation frame.
     */
    private float mAngle = 0.0f;

    private boolean isGigabit = false;

    private Paint textPaint;

    /**
     * Angle the last movePointer call animated toward; the next animation starts from here.
     */
    private float targetAngle = 0.0f;

    private int textSize;

    /**
     * Labels step 10 units per 14-degree tick, which gives 1.4 degrees per unit.
     */
    private float degreesPerUnit = 1.40f;

    private boolean isRunning = false;

    public SpeedOmeterView(Context context) {
        super(context);
        init(context, null);
    }

    public SpeedOmeterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SpeedOmeterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.speedOmeterView);
            isGigabit = ta.getBoolean(R.styleable.speedOmeterView_is_gigabit, false);
            ta.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Example: width 800 gives height 400, centre (400, 380) and text size 27; the centre sits
        // near the bottom edge, so only the upper part of each circle lies inside the view.
        mHeight = mWidth / 2;

        setMeasuredDimension(mWidth, mHeight);

        // BigDecimal division by 2 always terminates, so an odd width gives an exact half such as
        // 400.5 without throwing.
        mCX = new BigDecimal(mWidth).divide(new BigDecimal(2)).floatValue();
        mCY = new BigDecimal(mHeight).multiply(new BigDecimal(0.95)).floatValue();

        textSize = (int) (mCY / 14);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * 是否是千兆网
     *
     * @param isGigabit
     */
    public void setGigabit(boolean isGigabit) {
        this.isGigabit = isGigabit;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // grayPaint is rebuilt on every draw, so the STROKE style and colour set for the pointer
        // at the end of one frame don't carry into the filled circles of the next.
        grayPaint = new Paint();
        grayPaint.setStyle(Paint.Style.FILL);
        grayPaint.setStrokeJoin(Paint.Join.ROUND);
        grayPaint.setAntiAlias(true);

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(4);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeJoin(Paint.Join.ROUND);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setColor(getResources().getColor(R.color.white));

        drawFillCircle(canvas, 1.0f, grayPaint, R.color.gray);
        drawFillCircle(canvas, 0.8f, grayPaint, R.color.color2);
        // Only this ring uses strokePaint, so it is drawn as an outline; drawStrokeCircle and
        // drawFillCircle differ only in the paint passed in.
        drawStrokeCircle(canvas, 0.6f, strokePaint, R.color.yellow);
        drawFillCircle(canvas, 0.2f, grayPaint, R.color.gray);
        String unit = new String();

        if (isGigabit) {
            unit = "单位：x10mbps";
        } else {
            unit = "单位：mbps";
        }
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();

        float iconHeight = fontMetrics.descent - fontMetrics.ascent;

        float textWidth = textPaint.measureText(unit);

        // Halving the full text width centres the label on mCX.
        canvas.drawText(unit, mCX - textWidth / 2, mCY * 0.8f - iconHeight / 3,
                textPaint);

        grayPaint.setColor(getResources().getColor(R.color.white));
        canvas.save();

        grayPaint.setStrokeWidth(3);

        // A long tick at the top centre, then six more on each side at 14-degree steps, 13 in all
        // across ±84 degrees; each loop is wrapped in save and restore so both sides rotate from
        // the vertical.
        drawLongScale(canvas);
        canvas.save();
        for (int i = 0; i < 6; i++) {
            canvas.rotate(14, mCX, mCY);

            drawLongScale(canvas);
        }
        canvas.restore();

        canvas.save();
        for (int i = 0; i < 6; i++) {
            canvas.rotate(-14, mCX, mCY);
            drawLongScale(canvas);
        }
        canvas.restore();

        canvas.save();
        for (int i = 0; i < 6; i++) {
            // The first 7-degree turn puts the short ticks halfway between the long ones, at ±7
            // through ±77 degrees.
            if (i == 0) {
                canvas.rotate(7, mCX, mCY);
            } else {
                canvas.rotate(14, mCX, mCY);
            }
            drawShortScale(canvas);
        }
        canvas.restore();

        canvas.save();
        for (int i = 0; i < 6; i++) {
            if (i == 0) {
                canvas.rotate(-7, mCX, mCY);
            } else {
                canvas.rotate(-14, mCX, mCY);
            }
            drawShortScale(canvas);
        }
        canvas.restore();

        float labelWidth = textPaint.measureText(60 + "");

        canvas.save();

        // Label 60 sits at the top; the loops place 70 to 120 clockwise and 50 down to 0
        // counterclockwise, each on its matching long tick.
        drawText(canvas, 60 + "", labelWidth, iconHeight);

        int label = 60;
        for (int i = 0; i < 6; i++) {
            label += 10;
            labelWidth = textPaint.measureText(label + "");
            canvas.rotate(14, mCX, mCY);
            drawText(canvas, label + "", labelWidth, iconHeight);
        }
        canvas.restore();

        canvas.save();
        label = 60;
        for (int i = 0; i < 6; i++) {
            label -= 10;
            labelWidth = textPaint.measureText(label + "");
            canvas.rotate(-14, mCX, mCY);
            drawText(canvas, label + "", labelWidth, iconHeight);

        }
        canvas.restore();

        // The pointer is drawn as a horizontal line pointing left, so a clockwise rotation by
        // mAngle moves it up the dial: 6 degrees reaches the 0 mark and 90 reaches the 60 mark.
        canvas.rotate(mAngle, mCX, mCY);

        grayPaint.setColor(getResources().getColor(R.color.gray2));
        grayPaint.setStyle(Paint.Style.STROKE);
        grayPaint.setStrokeWidth(4);
        // A gray stub runs from the centre to 75% of mCX, then a red segment runs out to 20% of
        // mCX; for mCX 400 that is 400 to 300, then 300 to 80.
        canvas.drawLine(mCX, mCY, new BigDecimal(mCX).multiply(new BigDecimal(0.75)).floatValue(), mCY, grayPaint);

        grayPaint.setColor(getResources().getColor(R.color.red));
        canvas.drawLine(new BigDecimal(mCX).multiply(new BigDecimal(0.75)).floatValue(), mCY, new BigDecimal(mCX).multiply(new BigDecimal(0.20)).floatValue(), mCY, grayPaint);
    }

    private void drawLongScale(Canvas canvas) {
        float startY, endY;
        // Ticks are vertical segments above the centre; the start uses mCY and the end uses mCX,
        // for example from 167.2 up to 136 for centre (400, 380).
        startY = new BigDecimal(mCY).multiply(new BigDecimal(0.44)).floatValue();
        endY = new BigDecimal(mCX).multiply(new BigDecimal(0.34)).floatValue();
        canvas.drawLine(mCX, startY, mCX, endY, grayPaint);
    }

    private void drawShortScale(Canvas canvas) {
        float startY, endY;
        startY = new BigDecimal(mCY).multiply(new BigDecimal(0.40)).floatValue();
        endY = new BigDecimal(mCX).multiply(new BigDecimal(0.35)).floatValue();
        canvas.drawLine(mCX, startY, mCX, endY, grayPaint);
    }

    private void drawText(Canvas canvas, String text, float textWidth, float iconHeight) {
        // The baseline is at 30% of mCX (120 for mCX 400), above the long ticks, and the text is
        // centred on mCX using the given width before rotation.
        canvas.drawText(text, mCX - textWidth / 2, new BigDecimal(mCX).multiply(new BigDecimal(0.30)).floatValue(), textPaint);
    }

    /**
     * 移动网速表针
     *
     * @param speedValue
     */
    public void movePointer(float speedValue) {
        // Zero maps to 6 degrees, the 0 mark, in both modes, since dividing 0 by 10 changes
        // nothing.
        if (speedValue == 0) {
            if (isGigabit) {
                speedValue /= 10;
            }
            speedValue += 6;


        } else if (speedValue != -6) {
            // In gigabit mode the value is divided by 10 to match the x10 unit label: 600 becomes
            // 60, times 1.4 is 84, plus 6 gives 90, the top mark. Outside this mode, 50 gives 76.
            if (isGigabit) {
                speedValue /= 10;
                speedValue *= degreesPerUnit;
                speedValue += 6;

            } else {
                speedValue *= degreesPerUnit;
                speedValue += 6;
            }

        } else {
            // 结束测速时表针回到零角度
            speedValue = 0;
        }
        // Because the animation starts from targetAngle rather than mAngle, a call made
        // mid-animation starts its sweep from the previous target.
        ValueAnimator an = ValueAnimator.ofFloat(targetAngle, speedValue);
        an.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float angle = (Float) animation.getAnimatedValue();
                mAngle = angle;
                postInvalidate();
            }
        });
        an.setDuration(800);
        an.start();
        // Set after start so that the next call animates from this target.
        targetAngle = speedValue;
    }

    public void speed(float speed) {
        movePointer(speed);
    }

    public void startSpeedMeasurement() {
        movePointer(0);
    }

    public void stopSpeedMeasurement() {
        // Same as startSpeedMeasurement: it parks the pointer on the 0 mark, not on the rest
        // position that endSpeedMeasurement uses.
        movePointer(0);
    }

    public void endSpeedMeasurement() {
        movePointer(-6);
    }

    public void speedMeasurement(float speedValue) {
        movePointer(speedValue);
    }

    public void startAutoSpeed() {
        isRunning = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (isRunning) {
                    Random random = new Random();
                    // nextInt(120) already lies in 0 to 119, so the modulo by 121 and adding 0
                    // leave it unchanged; the value travels as the message's what field.
                    int flag = random.nextInt(120) % (120 - (0) + 1) + (0);
                    handler.sendEmptyMessage(flag);
                    // The loop rechecks isRunning only after each one-second sleep, so it ends
                    // within about a second of stopAutoSpeed.
                    SystemClock.sleep(1000);
                }
            }
        }).start();
    }

    public void stopAutoSpeed() {
        isRunning = false;
        stopSpeedMeasurement();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the view, so
     * speedMeasurement and its animator run there, not on the random-value thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            speedMeasurement(msg.what);
        }
    };

    private void drawFillCircle(Canvas canvas, float percent, Paint paint, int color) {
        paint.setColor(getResources().getColor(color));
        // The radius is a fraction of mCY: with mCY 380, fractions 1.0, 0.8, 0.6 and 0.2 give 380,
        // 304, 228 and 76.
        canvas.drawCircle(mCX, mCY, new BigDecimal(mCY).multiply(new BigDecimal(percent)).floatValue(), paint);
    }

    private void drawStrokeCircle(Canvas canvas, float percent, Paint paint, int color) {
        paint.setColor(getResources().getColor(color));
        canvas.drawCircle(mCX, mCY, new BigDecimal(mCY).multiply(new BigDecimal(percent)).floatValue(), paint);
    }
}
