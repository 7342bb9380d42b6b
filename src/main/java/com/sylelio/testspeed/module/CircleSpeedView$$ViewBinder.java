/*
 * Connects a CircleSpeedView to the child views of its inflated layout, then releases them. bind
 * looks up each required view by id through the Finder, casts it to the field's type and stores it
 * on the target. unbind sets the same nine fields back to null so the target drops those view
 * references.
 */
package com.sylelio.testspeed.module;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sylelio.testspeed.R;

public class CircleSpeedView$$ViewBinder<T extends CircleSpeedView> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so a layout missing any of these ids makes the Finder throw, and the
   * quoted field text names the field in that error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_turn1, "field 'ivTurn1'");
    target.ivTurn1 = finder.castView(view, R.id.iv_turn1, "field 'ivTurn1'");
    view = finder.findRequiredView(source, R.id.iv_turn2, "field 'ivTurn2'");
    target.ivTurn2 = finder.castView(view, R.id.iv_turn2, "field 'ivTurn2'");
    view = finder.findRequiredView(source, R.id.iv_turn6, "field 'ivTurn6'");
    target.ivTurn6 = finder.castView(view, R.id.iv_turn6, "field 'ivTurn6'");
    view = finder.findRequiredView(source, R.id.iv_turn7, "field 'ivTurn7'");
    target.ivTurn7 = finder.castView(view, R.id.iv_turn7, "field 'ivTurn7'");
    view = finder.findRequiredView(source, R.id.fl_zhizhen_small, "field 'flZhizhenSmall'");
    target.flZhizhenSmall = finder.castView(view, R.id.fl_zhizhen_small, "field 'flZhizhenSmall'");
    view = finder.findRequiredView(source, R.id.iv_turn_big_liang, "field 'ivTurnBigLiang'");
    target.ivTurnBigLiang = finder.castView(view, R.id.iv_turn_big_liang, "field 'ivTurnBigLiang'");
    view = finder.findRequiredView(source, R.id.iv_zhizhen, "field 'ivZhizhen'");
    target.ivZhizhen = finder.castView(view, R.id.iv_zhizhen, "field 'ivZhizhen'");
    view = finder.findRequiredView(source, R.id.iv_yuanxin, "field 'ivYuanxin'");
    target.ivYuanxin = finder.castView(view, R.id.iv_yuanxin, "field 'ivYuanxin'");
    view = finder.findRequiredView(source, R.id.tv_speed_value, "field 'tvSpeedValue'");
    target.tvSpeedValue = finder.castView(view, R.id.tv_speed_value, "field 'tvSpeedValue'");
  }

  /**
   * After this call every bound field is null, so the target must not touch its views until bind
   * runs again.
   */
  @Override public void unbind(T target) {
    target.ivTurn1 = null;
    target.ivTurn2 = null;
    target.ivTurn6 = null;
    target.ivTurn7 = null;
    target.flZhizhenSmall = null;
    target.ivTurnBigLiang = null;
    target.ivZhizhen = null;
    target.ivYuanxin = null;
    target.tvSpeedValue = null;
  }
}
