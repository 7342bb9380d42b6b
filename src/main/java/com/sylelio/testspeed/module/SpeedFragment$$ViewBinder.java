/*
 * Connects the views of a SpeedFragment layout to the fragment's fields by resource id, then
 * releases them. bind looks up each id in source through the Finder, requires it to be present,
 * casts it to the field's declared type and stores it on target. It returns an InnerUnbinder that
 * keeps the same target. Calling unbind on that object sets all twenty-seven bound fields back to
 * null, and only once: a second call throws.
 */
package com.sylelio.testspeed.module;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.sylelio.testspeed.R;

/**
 * Generic in T so a subclass of SpeedFragment can use the same bindings; the fields it writes
 * cannot be private, since they are assigned directly from this class.
 */
public class SpeedFragment$$ViewBinder<T extends SpeedFragment> implements ViewBinder<T> {
  /**
   * Each lookup throws with the quoted field name in its message if source lacks the id, and
   * castView does the same on a wrong view type, so a layout change surfaces here at bind time.
   */
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // Built through the protected createUnbinder hook, so a subclass binder can return an unbinder
    // that also clears fields of its own.
    InnerUnbinder<T> viewBinding = createUnbinder(target);
    View view;
    // Every pair follows this pattern: findRequiredView returns a plain View, and castView
    // converts it to the type of the field it is assigned to.
    view = finder.findRequiredView(source, R.id.tv_speed, "field 'tvSpeed'");
    target.tvSpeed = finder.castView(view, R.id.tv_speed, "field 'tvSpeed'");
    view = finder.findRequiredView(source, R.id.tv_result, "field 'tvResult'");
    target.tvResult = finder.castView(view, R.id.tv_result, "field 'tvResult'");
    view = finder.findRequiredView(source, R.id.tv_result_info, "field 'tvResultInfo'");
    target.tvResultInfo = finder.castView(view, R.id.tv_result_info, "field 'tvResultInfo'");
    view = finder.findRequiredView(source, R.id.btn_re_test_speed, "field 'btnReTestSpeed'");
    target.btnReTestSpeed = finder.castView(view, R.id.btn_re_test_speed, "field 'btnReTestSpeed'");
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
    view = finder.findRequiredView(source, R.id.iv_turn1, "field 'ivTurn1'");
    target.ivTurn1 = finder.castView(view, R.id.iv_turn1, "field 'ivTurn1'");
    view = finder.findRequiredView(source, R.id.iv_turn2, "field 'ivTurn2'");
    target.ivTurn2 = finder.castView(view, R.id.iv_turn2, "field 'ivTurn2'");
    view = finder.findRequiredView(source, R.id.iv_turn3, "field 'ivTurn3'");
    target.ivTurn3 = finder.castView(view, R.id.iv_turn3, "field 'ivTurn3'");
    view = finder.findRequiredView(source, R.id.iv_turn4, "field 'ivTurn4'");
    target.ivTurn4 = finder.castView(view, R.id.iv_turn4, "field 'ivTurn4'");
    // The lookups do not depend on each other's order; adding a view means adding a pair here and
    // a matching null in unbind(T).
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
    // The quoted text names the field, flInsamll, rather than the id fl_in_small, so error
    // messages point to the field.
    view = finder.findRequiredView(source, R.id.fl_in_small, "field 'flInsamll'");
    target.flInsamll = finder.castView(view, R.id.fl_in_small, "field 'flInsamll'");
    view = finder.findRequiredView(source, R.id.fl_in_white, "field 'flInWhite'");
    target.flInWhite = finder.castView(view, R.id.fl_in_white, "field 'flInWhite'");
    view = finder.findRequiredView(source, R.id.ll_bottom, "field 'llBottom'");
    target.llBottom = finder.castView(view, R.id.ll_bottom, "field 'llBottom'");
    view = finder.findRequiredView(source, R.id.tv_account, "field 'tvAccount'");
    target.tvAccount = finder.castView(view, R.id.tv_account, "field 'tvAccount'");
    view = finder.findRequiredView(source, R.id.tv_ipinfo, "field 'tvIpinfo'");
    target.tvIpinfo = finder.castView(view, R.id.tv_ipinfo, "field 'tvIpinfo'");
    view = finder.findRequiredView(source, R.id.tv_daikuan, "field 'tvDaikuan'");
    target.tvDaikuan = finder.castView(view, R.id.tv_daikuan, "field 'tvDaikuan'");
    view = finder.findRequiredView(source, R.id.tv_city, "field 'tvCity'");
    target.tvCity = finder.castView(view, R.id.tv_city, "field 'tvCity'");
    // The caller keeps this to clear the bindings later; the binder itself holds no reference to
    // it.
    return viewBinding;
  }

  /**
   * Default factory that wraps target; overriding it lets a subclass binder change which fields
   * unbind clears.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Static, so it holds no reference to the binder that made it, only to target.
   */
  protected static class InnerUnbinder<T extends SpeedFragment> implements Unbinder {
    /**
     * Set at construction and reset to null by the first unbind; null is the cleared state.
     */
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Rejects a second unbind, since the first one nulled target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      // The fields are cleared before target is dropped, because unbind(T) needs the reference to
      // reach them.
      unbind(target);
      target = null;
    }

    /**
     * Nulls exactly the fields bind assigned, so the fragment keeps no references to these views;
     * other fields of target are not touched.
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
      target.tvAccount = null;
      target.tvIpinfo = null;
      target.tvDaikuan = null;
      target.tvCity = null;
    }
  }
}
