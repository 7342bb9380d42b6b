/*
 * ButterKnife binding for the speed test fragment's layout: bind finds each required view by
 * resource id in source, casts it to the matching fragment field's type, assigns it, and returns
 * an unbinder. That unbinder's unbind nulls all those fields once, so the fragment stops referring
 * to the views; a second call throws.
 */
package com.sylelio.testspeed.module;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.sylelio.testspeed.R;

/**
 * T lets one binder serve the fragment or a subclass; bind writes straight into its fields, so
 * they cannot be private.
 */
public class SuperSpeedQianzhaoFragment$$ViewBinder<T extends SuperSpeedQianzhaoFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is made first so it holds the same target that the assignments below fill in.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView throws an exception naming the quoted field when the id is absent from
    // source, rather than leaving the field null.
    view = (View) finder.findRequiredView(source, R.id.tv_speed, "field 'tvSpeed'");
    // castView converts the found view to the field's declared type, inferred from the assignment;
    // a view of another class makes it fail with the same field text.
    target.tvSpeed = finder.castView(view, R.id.tv_speed, "field 'tvSpeed'");
    view = (View) finder.findRequiredView(source, R.id.tv_result, "field 'tvResult'");
    target.tvResult = finder.castView(view, R.id.tv_result, "field 'tvResult'");
    view = (View) finder.findRequiredView(source, R.id.btn_re_test_speed, "field 'btnReTestSpeed'");
    target.btnReTestSpeed = finder.castView(view, R.id.btn_re_test_speed, "field 'btnReTestSpeed'");
    view = (View) finder.findRequiredView(source, R.id.btn_re_test_submit, "field 'btnSubmit'");
    target.btnSubmit = finder.castView(view, R.id.btn_re_test_submit, "field 'btnSubmit'");
    view = (View) finder.findRequiredView(source, R.id.tv_aver_download_speed, "field 'tvAverDownloadSpeed'");
    target.tvAverDownloadSpeed = finder.castView(view, R.id.tv_aver_download_speed, "field 'tvAverDownloadSpeed'");
    view = (View) finder.findRequiredView(source, R.id.tv_max_download_speed, "field 'tvMaxDownloadSpeed'");
    target.tvMaxDownloadSpeed = finder.castView(view, R.id.tv_max_download_speed, "field 'tvMaxDownloadSpeed'");
    view = (View) finder.findRequiredView(source, R.id.tv_aver_upload_speed, "field 'tvAverUploadSpeed'");
    target.tvAverUploadSpeed = finder.castView(view, R.id.tv_aver_upload_speed, "field 'tvAverUploadSpeed'");
    view = (View) finder.findRequiredView(source, R.id.tv_max_upload_speed, "field 'tvMaxUploadSpeed'");
    target.tvMaxUploadSpeed = finder.castView(view, R.id.tv_max_upload_speed, "field 'tvMaxUploadSpeed'");
    view = (View) finder.findRequiredView(source, R.id.iv_turn1, "field 'ivTurn1'");
    target.ivTurn1 = finder.castView(view, R.id.iv_turn1, "field 'ivTurn1'");
    view = (View) finder.findRequiredView(source, R.id.iv_turn2, "field 'ivTurn2'");
    target.ivTurn2 = finder.castView(view, R.id.iv_turn2, "field 'ivTurn2'");
    view = (View) finder.findRequiredView(source, R.id.iv_turn3, "field 'ivTurn3'");
    target.ivTurn3 = finder.castView(view, R.id.iv_turn3, "field 'ivTurn3'");
    view = (View) finder.findRequiredView(source, R.id.iv_turn4, "field 'ivTurn4'");
    target.ivTurn4 = finder.castView(view, R.id.iv_turn4, "field 'ivTurn4'");
    view = (View) finder.findRequiredView(source, R.id.iv_zhizhen, "field 'ivZhizhen'");
    target.ivZhizhen = finder.castView(view, R.id.iv_zhizhen, "field 'ivZhizhen'");
    view = (View) finder.findRequiredView(source, R.id.iv_turn6, "field 'ivTurn6'");
    target.ivTurn6 = finder.castView(view, R.id.iv_turn6, "field 'ivTurn6'");
    view = (View) finder.findRequiredView(source, R.id.iv_turn7, "field 'ivTurn7'");
    target.ivTurn7 = finder.castView(view, R.id.iv_turn7, "field 'ivTurn7'");
    view = (View) finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view = (View) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = (View) finder.findRequiredView(source, R.id.ll_items, "field 'llItems'");
    target.llItems = finder.castView(view, R.id.ll_items, "field 'llItems'");
    view = (View) finder.findRequiredView(source, R.id.tv_speed_detail, "field 'tvSpeedDetail'");
    target.tvSpeedDetail = finder.castView(view, R.id.tv_speed_detail, "field 'tvSpeedDetail'");
    // The quoted text names the field, flInsamll, not the id, so failure messages point at the
    // field.
    view = (View) finder.findRequiredView(source, R.id.fl_in_small, "field 'flInsamll'");
    target.flInsamll = finder.castView(view, R.id.fl_in_small, "field 'flInsamll'");
    view = (View) finder.findRequiredView(source, R.id.fl_in_white, "field 'flInWhite'");
    target.flInWhite = finder.castView(view, R.id.fl_in_white, "field 'flInWhite'");
    view = (View) finder.findRequiredView(source, R.id.ll_bottom, "field 'llBottom'");
    target.llBottom = finder.castView(view, R.id.ll_bottom, "field 'llBottom'");
    // tv_error is the last lookup; a failure earlier leaves this and later fields unassigned while
    // the ones before it stay set.
    view = (View) finder.findRequiredView(source, R.id.tv_error, "field 'tv_error'");
    target.tv_error = finder.castView(view, R.id.tv_error, "field 'tv_error'");
    return unbinder;
  }

  /**
   * Subclass binders can override this hook to return an InnerUnbinder subclass that clears extra
   * fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the bound fragment until unbind runs; target doubles as the already-cleared flag.
   */
  protected static class InnerUnbinder<T extends SuperSpeedQianzhaoFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * final, so the null check and the clearing of target always wrap the overridable unbind(T).
     */
    @Override
    public final void unbind() {
      // A null target means unbind already ran; a second call throws instead of doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Dropping target after clearing releases this unbinder's own reference to the fragment and
      // arms the check above.
      target = null;
    }

    /**
     * Sets to null each field bind assigned, in the same order; an override that does not call
     * super leaves them all set.
     */
    protected void unbind(T target) {
      target.tvSpeed = null;
      target.tvResult = null;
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
      target.tv_error = null;
    }
  }
}
