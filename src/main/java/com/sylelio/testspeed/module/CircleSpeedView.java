/*
 * A FrameLayout that inflates circle_speed into itself, binds its rings, pointer and speed text
 * with ButterKnife, then sets the animation state of four rings through TestUtils.setAnim. The
 * one- and two-argument constructors chain into the three-argument one, so inflation, binding and
 * reset happen exactly once per instance.
 */
package com.sylelio.testspeed.module;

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
        // The true flag attaches the layout's children to this view, which must happen before
        // binding because the ids are looked up inside this view.
        LayoutInflater.from(context).inflate(R.layout.circle_speed, this, true);
        ButterKnife.bind(this);
        // Runs after binding because the image fields are null until ButterKnife fills them.
        reset();
    }

    /**
     * Passes false for ivTurn1 and ivTurn2 and true for ivTurn6 and ivTurn7.
     */
    public void reset() {
        TestUtils.setAnim(ivTurn1, false);
        TestUtils.setAnim(ivTurn2, false);
        TestUtils.setAnim(ivTurn6, true);
        TestUtils.setAnim(ivTurn7, true);

    }


    public void start() {

    }

    public void setSpeedValue(String value) {

    }


}
