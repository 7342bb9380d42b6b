/*
 * Connects the speed-test fragment's speed readouts, result texts, buttons, rotating images and
 * containers to its fields, and sets them back to null when unbound. bind assigns 23 fields one
 * after another, each found by ID and cast to the field's type, and a failed lookup leaves the
 * fields before it already set. The returned unbinder keeps the fragment until its single allowed
 * unbind, which clears the same 23 fields in the same order.
 */
package com.sylelio.testspeed.module;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.flyco.roundview.RoundTextView;
import com.sylelio.testspeed.R;

/**
 * T covers the fragment and its subclasses, and all 23 fields are written directly, so they must
 * be visible from this package.
 */
public class ClearSpeedBoxFragment$$ViewBinder<T extends ClearSpeedBoxFragment> implements ViewBinder<T> {
  /**
   * The source is handed unchanged to every lookup, and one view local carries each found view
   * into its cast.
   */
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is obtained through createUnbinder first, so a subclass can substitute its own.
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.tv_speed, "field 'tvSpeed'");
    target.tvSpeed = finder.castView(view, R.id.tv_speed, "field 'tvSpeed'");
    view = finder.findRequiredView(source, R.id.tv_result, "field 'tvResult'");
    target.tvResult = finder.castView(view, R.id.tv_result, "field 'tvResult'");
    view = finder.findRequiredView(source, R.id.tv_result_info, "field 'tvResultInfo'");
    target.tvResultInfo = finder.castView(view, R.id.tv_result_info, "field 'tvResultInfo'");
    view = finder.findRequiredView(source, R.id.btn_re_test_speed, "field 'btnReTestSpeed'");
    target.btnReTestSpeed = finder.castView(view, R.id.btn_re_test_speed, "field 'btnReTestSpeed'");
    // The ID here differs from the field name, so a search by ID will not find btnSubmit by name.
    view = finder.findRequiredView(source, R.id.btn_re_test_submit, "field 'btnSubmit'");
    target.btnSubmit = finder.castView(view, R.id.btn_re_test_submit, "field 'btnSubmit'");
    view = finder.findRequiredView(source, R.id.tv_aver_download_speed, "field 'tvAverDownloadSpeed'");
    target.tvAverDownloadSpeed = finder.castView(view, R.id.tv_aver_download_speed, "field 'tvAverDownloadSpeed'");
    view = finder.findRequiredView(source, R.id.tv_max_download_speed, "field 'tvMaxDownloadSpeed'");
    target.tvMaxDownloadSpeed = finder.castView(view, R.id.tv_max_download_speed, "field 'tvMaxDownloadSpeed'");
    view = finder.findRequiredView(source, R.id.tv_aver_upload_speed, "field 'tvAverUploadSpeed'");
    target.tvAverUploadSpeed = finder.castView(view, R.id.tv_aver_upload_speed, "field 'tvAverUploadSpeed'");
    view = finder.findRequiredView(source, R.id.tv_max_upload_speed, "field 'tvMaxUploadSpeed'");
    target.tvMaxUploadSpeed = finder.castView(view, R.id.tv_max_upload_speed, "field 'tvMaxUploadSpeed'");
    // The image fields are bound in the order iv_turn1 to iv_turn4, then iv_zhizhen, then iv_turn6
    // and iv_turn7; the order only affects which field is already set when a lookup fails.
    view = finder.findRequiredView(source, R.id.iv_turn1, "field 'ivTurn1'");
    target.ivTurn1 = finder.castView(view, R.id.iv_turn1, "field 'ivTurn1'");
    view = finder.findRequiredView(source, R.id.iv_turn2, "field 'ivTurn2'");
    target.ivTurn2 = finder.castView(view, R.id.iv_turn2, "field 'ivTurn2'");
    view = finder.findRequiredView(source, R.id.iv_turn3, "field 'ivTurn3'");
    target.ivTurn3 = finder.castView(view, R.id.iv_turn3, "field 'ivTurn3'");
    view = finder.findRequiredView(source, R.id.iv_turn4, "field 'ivTurn4'");
    target.ivTurn4 = finder.castView(view, R.id.iv_turn4, "field 'ivTurn4'");
    view = finder.findRequiredView(source, R.id.iv_zhizhen, "field 'ivZhizhen'");
    target.ivZhizhen = finder.castView(view, R.id.iv_zhizhen, "field 'ivZhizhen'");
    view = finder.findRequiredView(source, R.id.iv_turn6, "field 'ivTurn6'");
    target.ivTurn6 = finder.castView(view, R.id.iv_turn6, "field 'ivTurn6'");
    view = finder.findRequiredView(source, R.id.iv_turn7, "field 'ivTurn7'");
    target.ivTurn7 = finder.castView(view, R.id.iv_turn7, "field 'ivTurn7'");
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.ll_items, "field 'llItems'");
    target.llItems = finder.castView(view, R.id.ll_items, "field 'llItems'");
    view = finder.findRequiredView(source, R.id.tv_speed_detail, "field 'tvSpeedDetail'");
    target.tvSpeedDetail = finder.castView(view, R.id.tv_speed_detail, "field 'tvSpeedDetail'");
    // The field is spelled flInsamll while its ID is fl_in_small, so a search for the field must
    // use that spelling.
    view = finder.findRequiredView(source, R.id.fl_in_small, "field 'flInsamll'");
    target.flInsamll = finder.castView(view, R.id.fl_in_small, "field 'flInsamll'");
    view = finder.findRequiredView(source, R.id.fl_in_white, "field 'flInWhite'");
    target.flInWhite = finder.castView(view, R.id.fl_in_white, "field 'flInWhite'");
    view = finder.findRequiredView(source, R.id.ll_bottom, "field 'llBottom'");
    target.llBottom = finder.castView(view, R.id.ll_bottom, "field 'llBottom'");
    return unbinder;
  }

  /**
   * Creates a new unbinder for every bind, so clearing one fragment instance leaves the others
   * untouched.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  /**
   * Static, holding only the fragment reference given to the constructor.
   */
  protected static class InnerUnbinder<T extends ClearSpeedBoxFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      // Runs before target is nulled, so if clearing throws the unbinder keeps its target.
      unbind(target);
      target = null;
    }

    /**
     * Nulls all 23 fields set by bind; an override that adds fields should also call this so that
     * none are left behind.
     */
    protected void unbind(T target) {
      target.tvSpeed = null;
      target.tvResult = null;
      target.tvResultInfo = null;
      target.btnReTestSpeed = null;
      target.btnSubmit = null;
      target.tvAverDownloadSpeed = null;
      target.tvMaxDownloadSpeed = null;
      target.tvAverUploadSpeed = null;
      target.tvMaxUploadSpeed = null;
      target.ivTurn1 = null;
      target.ivTurn2 = null;
      target.ivTurn3 = null;
      target.ivTurn4 = null;
      target.ivZhizhen = null;
      target.ivTurn6 = null;
      target.ivTurn7 = null;
      target.ivBack = null;
      target.tvTitle = null;
      target.llItems = null;
      target.tvSpeedDetail = null;
      target.flInsamll = null;
      target.flInWhite = null;
      target.llBottom = null;
    }
  }
}
