/*
 * Builds endlessly repeating three-second linear rotations and attaches them to views with
 * setAnimation.
 */
package com.sylelio.testspeed.common;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * Util 工具
 */
public class TestUtils {


    /**
     * 扇子动画
     */
    public static void setAnim(View imageView, boolean isZheng) {
        // Android treats positive degrees as clockwise, so isZheng true turns the view the other
        // way.
        int toDegrees = 360;
        if (isZheng) {
            toDegrees = -360;
        }
        // The pivot is half the view's width and height, so the view spins about its centre.
        RotateAnimation animation = new RotateAnimation(0.0f, toDegrees,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // 动画的持续时间，单位为毫秒
        animation.setDuration(3000);
        // 设置重复次数,-1表示不停止
        animation.setRepeatCount(-1);
        // Linear interpolation keeps the angular speed constant, so the turns join with no
        // slowdown at each restart.
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatMode(Animation.RESTART);
        // 设置动画
        imageView.setAnimation(animation);
    }

    /**
     * 扇子动画
     */
    public static void setAnimTwo(View imageView) {
        // The pivot at 0,0 turns the view about its top-left corner instead of its centre.
        RotateAnimation animation = new RotateAnimation(0.0f, 360,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        // 动画的持续时间，单位为毫秒
        animation.setDuration(3000);
        // 设置重复次数,-1表示不停止
        animation.setRepeatCount(-1);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatMode(Animation.RESTART);
        // 设置动画
        imageView.setAnimation(animation);
    }


}
