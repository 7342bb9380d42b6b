/*
 * Shows a popup with a title, a bottom caption and a progress bar with a percentage label. The
 * constructor stores both texts, turns off the background fade and fills the views it looks up in
 * the dialogprogress content view. Progress values pass through setProgress as Handler messages,
 * so the bar and label change on the handler's thread, not the caller's. Showing without an anchor
 * uses scale animations; showing at an anchor uses slide animations chosen from the popup gravity.
 */
package com.sylelio.testspeed.utils.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sylelio.testspeed.R;

import razerdp.basepopup.BasePopupWindow;

public class ProgressPop extends BasePopupWindow implements View.OnClickListener {
    private SLDialogClickListener slDialogClickListener;
    private TextView pop_title,text_bottom_show,textView_progress;
    private ProgressBar progressBar;
    private String title,bottomTitle;

    /**
     * bindEvent must run after super(context), because it looks up views in the content view, and
     * after the two assignments, because it copies title and bottomTitle into them.
     */
    public ProgressPop(Context context,  String title, String bottomTitle) {
        super(context);
        this.title = title;
        this.bottomTitle = bottomTitle;
        setPopupFadeEnable(false);
        bindEvent();
    }

    @Override
    protected Animation onCreateShowAnimation() {
        return getDefaultScaleAnimation();
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return getDefaultScaleAnimation(false);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.dialogprogress);
    }

    private void bindEvent() {
        pop_title = (TextView) findViewById(R.id.pop_title);
        text_bottom_show= (TextView) findViewById(R.id.text_bottom_show);
        textView_progress= (TextView) findViewById(R.id.textView_progress);
        progressBar= (ProgressBar) findViewById(R.id.progressBar);

        pop_title.setText(title);
        text_bottom_show.setText(bottomTitle);
    }

    @Override
    public void onClick(View view) {

    }
    /**
     * Sets the scale animations again because an earlier anchored show leaves the slide animations
     * from initAnimate in place.
     */
    @Override
    public void showPopupWindow() {
        setShowAnimation(getDefaultScaleAnimation());
        setDismissAnimation(getDefaultScaleAnimation(false));
        super.showPopupWindow();
    }

    @Override
    public void showPopupWindow(View anchorView) {
        initAnimate();
        super.showPopupWindow(anchorView);
    }

    // Slides in from the side given by the popup gravity and slides back out the same way
    private void initAnimate() {
        int gravity = getPopupGravity();
        float startX = 0f;
        float endX = 0f;
        float startY = 0f;
        float endY = 0f;

        // Masking keeps only the horizontal bits, so LEFT|TOP gives LEFT here; with no horizontal
        // bits the default case leaves both X values at 0.
        int horizontalGravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        switch (horizontalGravity) {
            case Gravity.LEFT:
            case Gravity.START:
                startX = 1f;
                endX = 1f;
                break;

            case Gravity.RIGHT:
            case Gravity.END:
                startX = -1f;
                endX = -1f;
                break;


            case Gravity.CENTER_HORIZONTAL:
                startX = 0f;
                endX = 0f;
                break;

            default:
                break;


        }

        int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        switch (verticalGravity) {
            case Gravity.TOP:
                startY = 1f;
                endY = 1f;
                break;
            case Gravity.BOTTOM:
                startY = -1f;
                endY = -1f;
                break;
            case Gravity.CENTER_VERTICAL:
                startY = 0f;
                endY = 0f;
                break;
            default:
                break;
        }


        // Values are fractions of the parent size: for LEFT|TOP, startX and startY are 1, so the
        // popup enters from one parent width and height away over 500 ms and returns there on
        // dismiss.
        setShowAnimation(createTranslateAnimate(startX, 0, startY, 0));
        setDismissAnimation(createTranslateAnimate(0, endX, 0, endY));
    }

    public Animation createTranslateAnimate(float startX, float endX, float startY, float endY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, startX,
                Animation.RELATIVE_TO_PARENT, endX,
                Animation.RELATIVE_TO_PARENT, startY,
                Animation.RELATIVE_TO_PARENT, endY);
        animation.setDuration(500);
        return animation;
    }

    /**
     * msg becomes Message.what; any value other than 100 is shown as it is, so setProgress(42)
     * sets the bar to 42 and the label to "42%".
     */
    public void setProgress(int msg){
        handler.sendEmptyMessage(msg);
    }
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the popup, so updates
     * run there, and that thread needs a Looper.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // A value of 100 is applied only after a 1000 ms delay, so the bar and label reach
            // 100% one second after the call.
            if(msg.what==100){
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setProgress(100);
                        textView_progress.setText("100%");
                    }
                },1000);
            }else {
            progressBar.setProgress(msg.what);
            textView_progress.setText(msg.what+"%");
            }
        }
    };
}
