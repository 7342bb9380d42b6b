/*
 * Connects the fragment's widgets to its fields by finding each view ID in a source and casting it
 * to the field's type, and later sets those fields back to null. bind works through a fixed list
 * of IDs in order and assigns each result directly to the target, so a missing or wrongly typed
 * view stops binding at that entry with the earlier fields already set. The InnerUnbinder it
 * returns keeps the target until unbind is called, then clears the same fields. Call bind first,
 * then unbind once; a second unbind throws.
 */
package com.sylelio.testspeed.module;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.sylelio.testspeed.R;

/**
 * T may be the fragment or any subclass of it, and every field named below is assigned directly,
 * so none of them can be private.
 */
public class CallBackYunNanFragment$$ViewBinder<T extends CallBackYunNanFragment> implements ViewBinder<T> {
  /**
   * The source is passed unchanged to the finder for each lookup, and the single view local is
   * reused for all of them; the finder's lookup fails on a missing ID, so a layout without one of
   * these views cannot be bound.
   */
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is made before any lookup through the overridable createUnbinder, so a subclass
    // can supply its own unbinder with extra clean-up.
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    // castView infers its return type from the field being assigned, and the quoted text names
    // that field in the error raised when the view is absent or of another type.
    view = finder.findRequiredView(source, R.id.tv_speed_repeat, "field 'tvSpeedRepeat'");
    target.tvSpeedRepeat = finder.castView(view, R.id.tv_speed_repeat, "field 'tvSpeedRepeat'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_speed_error, "field 'tvSpeedError'");
    target.tvSpeedError = finder.castView(view, R.id.tv_speed_error, "field 'tvSpeedError'");
    view = finder.findRequiredView(source, R.id.tv_status, "field 'tvStatus'");
    target.tvStatus = finder.castView(view, R.id.tv_status, "field 'tvStatus'");
    view = finder.findRequiredView(source, R.id.btn_re_test_speed, "field 'btnReTestSpeed'");
    target.btnReTestSpeed = finder.castView(view, R.id.btn_re_test_speed, "field 'btnReTestSpeed'");
    // Unlike the other entries, this ID and its field share the same name.
    view = finder.findRequiredView(source, R.id.termId, "field 'termId'");
    target.termId = finder.castView(view, R.id.termId, "field 'termId'");
    view = finder.findRequiredView(source, R.id.tv_maintType, "field 'tvMaintType'");
    target.tvMaintType = finder.castView(view, R.id.tv_maintType, "field 'tvMaintType'");
    // The spinners, text inputs and containers are found the same way, and nothing here reads
    // their contents; each one only has to exist with a type that fits its field.
    view = finder.findRequiredView(source, R.id.sp_shigong, "field 'spShigong'");
    target.spShigong = finder.castView(view, R.id.sp_shigong, "field 'spShigong'");
    view = finder.findRequiredView(source, R.id.et_zongdiaodan, "field 'etZongdiaodan'");
    target.etZongdiaodan = finder.castView(view, R.id.et_zongdiaodan, "field 'etZongdiaodan'");
    view = finder.findRequiredView(source, R.id.et_waixitongdanhao, "field 'etWaixitongdanhao'");
    target.etWaixitongdanhao = finder.castView(view, R.id.et_waixitongdanhao, "field 'etWaixitongdanhao'");
    view = finder.findRequiredView(source, R.id.et_gonghao2, "field 'etGonghao2'");
    target.etGonghao2 = finder.castView(view, R.id.et_gonghao2, "field 'etGonghao2'");
    view = finder.findRequiredView(source, R.id.et_time, "field 'etTime'");
    target.etTime = finder.castView(view, R.id.et_time, "field 'etTime'");
    view = finder.findRequiredView(source, R.id.et_mobile, "field 'etMobile'");
    target.etMobile = finder.castView(view, R.id.et_mobile, "field 'etMobile'");
    view = finder.findRequiredView(source, R.id.et_company, "field 'etCompany'");
    target.etCompany = finder.castView(view, R.id.et_company, "field 'etCompany'");
    view = finder.findRequiredView(source, R.id.sp_error, "field 'spError'");
    target.spError = finder.castView(view, R.id.sp_error, "field 'spError'");
    view = finder.findRequiredView(source, R.id.sp_maintType, "field 'spMaintType'");
    target.spMaintType = finder.castView(view, R.id.sp_maintType, "field 'spMaintType'");
    view = finder.findRequiredView(source, R.id.et_beizhu, "field 'etBeizhu'");
    target.etBeizhu = finder.castView(view, R.id.et_beizhu, "field 'etBeizhu'");
    view = finder.findRequiredView(source, R.id.ll_update, "field 'llUpdate'");
    target.llUpdate = finder.castView(view, R.id.ll_update, "field 'llUpdate'");
    view = finder.findRequiredView(source, R.id.ll_guzhang, "field 'llGuzhang'");
    target.llGuzhang = finder.castView(view, R.id.ll_guzhang, "field 'llGuzhang'");
    view = finder.findRequiredView(source, R.id.tv_aver_download_speed, "field 'tvAverDownloadSpeed'");
    target.tvAverDownloadSpeed = finder.castView(view, R.id.tv_aver_download_speed, "field 'tvAverDownloadSpeed'");
    view = finder.findRequiredView(source, R.id.tv_result, "field 'tvResult'");
    target.tvResult = finder.castView(view, R.id.tv_result, "field 'tvResult'");
    view = finder.findRequiredView(source, R.id.btn_commit, "field 'btnCommit'");
    target.btnCommit = finder.castView(view, R.id.btn_commit, "field 'btnCommit'");
    view = finder.findRequiredView(source, R.id.ll_main, "field 'llMain'");
    target.llMain = finder.castView(view, R.id.ll_main, "field 'llMain'");
    view = finder.findRequiredView(source, R.id.btn_commit_back, "field 'btnCommitBack'");
    target.btnCommitBack = finder.castView(view, R.id.btn_commit_back, "field 'btnCommitBack'");
    // The password input, its confirm button and their container are bound together, so a layout
    // that leaves out this group fails at this point.
    view = finder.findRequiredView(source, R.id.et_show_password, "field 'etShowPassword'");
    target.etShowPassword = finder.castView(view, R.id.et_show_password, "field 'etShowPassword'");
    view = finder.findRequiredView(source, R.id.btn_show_sure, "field 'btnShowSure'");
    target.btnShowSure = finder.castView(view, R.id.btn_show_sure, "field 'btnShowSure'");
    view = finder.findRequiredView(source, R.id.rl_password, "field 'rlPassword'");
    target.rlPassword = finder.castView(view, R.id.rl_password, "field 'rlPassword'");
    view = finder.findRequiredView(source, R.id.ll_zidong, "field 'llZidong'");
    target.llZidong = finder.castView(view, R.id.ll_zidong, "field 'llZidong'");
    view = finder.findRequiredView(source, R.id.ll_shoudong, "field 'llShoudong'");
    target.llShoudong = finder.castView(view, R.id.ll_shoudong, "field 'llShoudong'");
    // The caller must keep this unbinder to release the 29 view references later.
    return unbinder;
  }

  /**
   * Returns a new instance on every call, so each bind gets its own unbinder with its own cleared
   * state.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  /**
   * Static, so it holds only the target and not the binder that created it.
   */
  protected static class InnerUnbinder<T extends CallBackYunNanFragment> implements Unbinder {
    /**
     * Becomes null once unbinding finishes, which is how a repeated unbind is detected.
     */
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      // Fields are cleared before the target is dropped; if clearing throws, target stays set and
      // unbind can be tried again.
      unbind(target);
      target = null;
    }

    /**
     * Nulls each of the 29 fields that bind sets, in the same order; a subclass that overrides
     * this should call it as well so none of them stay referenced.
     */
    protected void unbind(T target) {
      target.tvSpeedRepeat = null;
      target.tvTitle = null;
      target.tvSpeedError = null;
      target.tvStatus = null;
      target.btnReTestSpeed = null;
      target.termId = null;
      target.tvMaintType = null;
      target.spShigong = null;
      target.etZongdiaodan = null;
      target.etWaixitongdanhao = null;
      target.etGonghao2 = null;
      target.etTime = null;
      target.etMobile = null;
      target.etCompany = null;
      target.spError = null;
      target.spMaintType = null;
      target.etBeizhu = null;
      target.llUpdate = null;
      target.llGuzhang = null;
      target.tvAverDownloadSpeed = null;
      target.tvResult = null;
      target.btnCommit = null;
      target.llMain = null;
      target.btnCommitBack = null;
      target.etShowPassword = null;
      target.btnShowSure = null;
      target.rlPassword = null;
      target.llZidong = null;
      target.llShoudong = null;
    }
  }
}
