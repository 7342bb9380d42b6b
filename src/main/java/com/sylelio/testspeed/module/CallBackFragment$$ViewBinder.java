/*
 * Binds the views of a CallBackFragment's layout into the fragment's fields and later clears them.
 * bind() looks up each view by resource id through the ButterKnife Finder, casts it to the field's
 * declared type and assigns it. It returns an InnerUnbinder that keeps the target. Calling
 * unbind() on that object sets to null every field that bind() assigned, then drops the target, so
 * each bind() allows exactly one successful unbind(). createUnbinder and the protected unbind(T)
 * are the points where a subclass can extend setup and teardown.
 */
package com.sylelio.testspeed.module;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.sylelio.testspeed.R;

/**
 * The generic bound lets the same binder serve CallBackFragment and any subclass of it, since
 * every assignment goes through fields declared on CallBackFragment.
 */
public class CallBackFragment$$ViewBinder<T extends CallBackFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is built before any lookup. If a lookup throws, bind() returns nothing and the
    // fields assigned before the failure stay set on the target.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // findRequiredView fails when source has no view with this id, and castView fails when the
    // view is not of the field's type. The quoted field name is used only to make those failures
    // say which field broke.
    target.tvSpeedRepeat = finder.castView(finder.findRequiredView(source, R.id.tv_speed_repeat, "field 'tvSpeedRepeat'"), R.id.tv_speed_repeat, "field 'tvSpeedRepeat'");
    target.tvTitle = finder.castView(finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
    target.tvSpeedError = finder.castView(finder.findRequiredView(source, R.id.tv_speed_error, "field 'tvSpeedError'"), R.id.tv_speed_error, "field 'tvSpeedError'");
    target.tvStatus = finder.castView(finder.findRequiredView(source, R.id.tv_status, "field 'tvStatus'"), R.id.tv_status, "field 'tvStatus'");
    target.btnReTestSpeed = finder.castView(finder.findRequiredView(source, R.id.btn_re_test_speed, "field 'btnReTestSpeed'"), R.id.btn_re_test_speed, "field 'btnReTestSpeed'");
    // This field is bound to id termId, which breaks the tv_ naming of its neighbours. A rename of
    // the layout id must be matched here and in the unbind list.
    target.tvTermId = finder.castView(finder.findRequiredView(source, R.id.termId, "field 'tvTermId'"), R.id.termId, "field 'tvTermId'");
    target.spCity = finder.castView(finder.findRequiredView(source, R.id.sp_city, "field 'spCity'"), R.id.sp_city, "field 'spCity'");
    target.tvMaintType = finder.castView(finder.findRequiredView(source, R.id.tv_maintType, "field 'tvMaintType'"), R.id.tv_maintType, "field 'tvMaintType'");
    target.etGongdanhao = finder.castView(finder.findRequiredView(source, R.id.et_gongdanhao, "field 'etGongdanhao'"), R.id.et_gongdanhao, "field 'etGongdanhao'");
    target.etKuandaihao = finder.castView(finder.findRequiredView(source, R.id.et_kuandaihao, "field 'etKuandaihao'"), R.id.et_kuandaihao, "field 'etKuandaihao'");
    target.etGonghao = finder.castView(finder.findRequiredView(source, R.id.et_gonghao, "field 'etGonghao'"), R.id.et_gonghao, "field 'etGonghao'");
    target.etPassword = finder.castView(finder.findRequiredView(source, R.id.et_password, "field 'etPassword'"), R.id.et_password, "field 'etPassword'");
    target.etMobile = finder.castView(finder.findRequiredView(source, R.id.et_mobile, "field 'etMobile'"), R.id.et_mobile, "field 'etMobile'");
    target.spError = finder.castView(finder.findRequiredView(source, R.id.sp_error, "field 'spError'"), R.id.sp_error, "field 'spError'");
    target.etCompany = finder.castView(finder.findRequiredView(source, R.id.et_company, "field 'etCompany'"), R.id.et_company, "field 'etCompany'");
    target.etBeizhu = finder.castView(finder.findRequiredView(source, R.id.et_beizhu, "field 'etBeizhu'"), R.id.et_beizhu, "field 'etBeizhu'");
    target.tvAverDownloadSpeed = finder.castView(finder.findRequiredView(source, R.id.tv_aver_download_speed, "field 'tvAverDownloadSpeed'"), R.id.tv_aver_download_speed, "field 'tvAverDownloadSpeed'");
    target.tvResult = finder.castView(finder.findRequiredView(source, R.id.tv_result, "field 'tvResult'"), R.id.tv_result, "field 'tvResult'");
    target.btnCommit = finder.castView(finder.findRequiredView(source, R.id.btn_commit, "field 'btnCommit'"), R.id.btn_commit, "field 'btnCommit'");
    target.spShigong = finder.castView(finder.findRequiredView(source, R.id.sp_shigong, "field 'spShigong'"), R.id.sp_shigong, "field 'spShigong'");
    target.llUpdate = finder.castView(finder.findRequiredView(source, R.id.ll_update, "field 'llUpdate'"), R.id.ll_update, "field 'llUpdate'");
    target.btnCommitBack = finder.castView(finder.findRequiredView(source, R.id.btn_commit_back, "field 'btnCommitBack'"), R.id.btn_commit_back, "field 'btnCommitBack'");
    target.llMain = finder.castView(finder.findRequiredView(source, R.id.ll_main, "field 'llMain'"), R.id.ll_main, "field 'llMain'");
    target.mEtShowPassword = finder.castView(finder.findRequiredView(source, R.id.et_show_password, "field 'mEtShowPassword'"), R.id.et_show_password, "field 'mEtShowPassword'");
    target.mBtnShowSure = finder.castView(finder.findRequiredView(source, R.id.btn_show_sure, "field 'mBtnShowSure'"), R.id.btn_show_sure, "field 'mBtnShowSure'");
    target.mRlPassword = finder.castView(finder.findRequiredView(source, R.id.rl_password, "field 'mRlPassword'"), R.id.rl_password, "field 'mRlPassword'");
    // By this point every field listed above holds a view taken from source.
    return unbinder;
  }

  /**
   * Subclasses can override this to return an InnerUnbinder subclass that clears extra fields,
   * because bind() only ever gets its unbinder from here.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Being static, it keeps no reference to the binder that created it, only to the target
   * fragment.
   */
  protected static class InnerUnbinder<T extends CallBackFragment> implements Unbinder {
    /**
     * Non-null from construction until the first unbind(). Null afterwards, which marks the
     * bindings as already cleared.
     */
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind() fails loudly instead of doing nothing, so a duplicate teardown shows up
      // at once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Clearing the reference after nulling the fields lets the fragment be collected even if
      // this unbinder is still held somewhere.
      target = null;
    }

    /**
     * This list must mirror the assignments in bind(). A field bound there but left out here keeps
     * its view reachable from the fragment after unbind().
     */
    protected void unbind(T target) {
      target.tvSpeedRepeat = null;
      target.tvTitle = null;
      target.tvSpeedError = null;
      target.tvStatus = null;
      target.btnReTestSpeed = null;
      target.tvTermId = null;
      target.spCity = null;
      target.tvMaintType = null;
      target.etGongdanhao = null;
      target.etKuandaihao = null;
      target.etGonghao = null;
      target.etPassword = null;
      target.etMobile = null;
      target.spError = null;
      target.etCompany = null;
      target.etBeizhu = null;
      target.tvAverDownloadSpeed = null;
      target.tvResult = null;
      target.btnCommit = null;
      target.spShigong = null;
      target.llUpdate = null;
      target.btnCommitBack = null;
      target.llMain = null;
      target.mEtShowPassword = null;
      target.mBtnShowSure = null;
      target.mRlPassword = null;
    }
  }
}
