/*
 * A FrameLayout that inflates the circle_speed layout into itself, binds its nine view fields by
 * id through ButterKnife and calls reset to animate four of the images. The shorter constructors
 * pass null attributes and a zero style to the three-argument one.
 */
package com.sylelio.testspeed.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sylelio.testspeed.R;
import com.sylelio.testspeed.common.TestUtils;

public class CircleSpeedView extends FrameLayout {

    @BindView(R.id.iv_turn1)
    ImageView ivTurn1;
    @BindView(R.id.iv_turn2)
    ImageView ivTurn2;
    @BindView(R.id.iv_turn6)
    ImageView ivTurn6;
    @BindView(R.id.iv_turn7)
    ImageView ivTurn7;
    @BindView(R.id.fl_zhizhen_small)
    FrameLayout flZhizhenSmall;
    @BindView(R.id.iv_turn_big_liang)
    ImageView ivTurnBigLiang;
    @BindView(R.id.iv_zhizhen)
    ImageView ivZhizhen;
    @BindView(R.id.iv_yuanxin)
    ImageView ivYuanxin;
    @BindView(R.id.tv_speed_value)
    TextView tvSpeedValue;

    public CircleSpeedView(Context context) {
        this(context, null);
    }

    public CircleSpeedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleSpeedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attachToRoot is true, so the layout's views become children of this view and
        // ButterKnife.bind(this) can find their ids.
        LayoutInflater.from(context).inflate(R.layout.circle_speed, this, true);
        ButterKnife.bind(this);


        // reset runs only after binding, because the image fields are null until then.
        reset();
    }

    public void reset(){
        TestUtils.setAnim(ivTurn1,false);
        TestUtils.setAnim(ivTurn2,false);
        TestUtils.setAnim(ivTurn6,true);
        TestUtils.setAnim(ivTurn7,true);
    }

    public void setSpeedValue(String speedValue){

    }

    public void start(){

    }

}
