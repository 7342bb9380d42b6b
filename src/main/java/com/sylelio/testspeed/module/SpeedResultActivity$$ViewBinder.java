/*
 * Wires each view field of SpeedResultActivity to the view with the matching layout id and hands
 * back an unbinder that clears those fields again. bind looks up every id in the given source,
 * casts the view to the field's type and assigns it. It returns an InnerUnbinder made by
 * createUnbinder, which holds the activity until unbind is called. unbind may run only once per
 * bind: after it the unbinder has forgotten its target, and a second call throws.
 */
package com.sylelio.testspeed.module;

import android.view.View;

import butterknife.Unbinder;

import com.sylelio.testspeed.R;

/**
 * The bound on T lets the generated assignments reach the activity's package-private fields
 * directly.
 */
public class SpeedResultActivity$$ViewBinder<T extends com.sylelio.testspeed.module.SpeedResultActivity> implements butterknife.internal.ViewBinder<T> {
  /**
   * The source is what the Finder searches for ids, and the target is the activity whose fields
   * are filled. The Finder reports the quoted field name if a view is missing or of the wrong
   * type.
   */
  @Override public butterknife.Unbinder bind(butterknife.internal.Finder finder, T target, Object source) {
    // The unbinder is made before any lookup, but it only reaches the caller if every lookup below
    // succeeds.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // One local is reused for every lookup, because each view is stored in its field right away.
    View view;
    // Every field takes the same two steps: findRequiredView, then castView, whose return type is
    // inferred from the field it is assigned to.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.iv_turn3, "field 'ivTurn3'");
    target.ivTurn3 = finder.castView(view, R.id.iv_turn3, "field 'ivTurn3'");
    view = finder.findRequiredView(source, R.id.iv_turn4, "field 'ivTurn4'");
    target.ivTurn4 = finder.castView(view, R.id.iv_turn4, "field 'ivTurn4'");
    view = finder.findRequiredView(source, R.id.tv_mobile, "field 'tvMobile'");
    target.tvMobile = finder.castView(view, R.id.tv_mobile, "field 'tvMobile'");
    view = finder.findRequiredView(source, R.id.tv_account, "field 'tvAccount'");
    target.tvAccount = finder.castView(view, R.id.tv_account, "field 'tvAccount'");
    view = finder.findRequiredView(source, R.id.tv_ipinfo, "field 'tvIpinfo'");
    target.tvIpinfo = finder.castView(view, R.id.tv_ipinfo, "field 'tvIpinfo'");
    view = finder.findRequiredView(source, R.id.tv_city, "field 'tvCity'");
    target.tvCity = finder.castView(view, R.id.tv_city, "field 'tvCity'");
    view = finder.findRequiredView(source, R.id.iv_logo, "field 'ivLogo'");
    target.ivLogo = finder.castView(view, R.id.iv_logo, "field 'ivLogo'");
    view = finder.findRequiredView(source, R.id.tv_result, "field 'tvResult'");
    target.tvResult = finder.castView(view, R.id.tv_result, "field 'tvResult'");
    view = finder.findRequiredView(source, R.id.tv_daikuan, "field 'tvDaikuan'");
    target.tvDaikuan = finder.castView(view, R.id.tv_daikuan, "field 'tvDaikuan'");
    view = finder.findRequiredView(source, R.id.rl_value, "field 'rlValue'");
    target.rlValue = finder.castView(view, R.id.rl_value, "field 'rlValue'");
    view = finder.findRequiredView(source, R.id.tv_aver_download_speed, "field 'tvAverDownloadSpeed'");
    target.tvAverDownloadSpeed = finder.castView(view, R.id.tv_aver_download_speed, "field 'tvAverDownloadSpeed'");
    view = finder.findRequiredView(source, R.id.tv_max_download_speed, "field 'tvMaxDownloadSpeed'");
    target.tvMaxDownloadSpeed = finder.castView(view, R.id.tv_max_download_speed, "field 'tvMaxDownloadSpeed'");
    view = finder.findRequiredView(source, R.id.tv_aver_upload_speed, "field 'tvAverUploadSpeed'");
    target.tvAverUploadSpeed = finder.castView(view, R.id.tv_aver_upload_speed, "field 'tvAverUploadSpeed'");
    view = finder.findRequiredView(source, R.id.tv_max_upload_speed, "field 'tvMaxUploadSpeed'");
    target.tvMaxUploadSpeed = finder.castView(view, R.id.tv_max_upload_speed, "field 'tvMaxUploadSpeed'");
    view = finder.findRequiredView(source, R.id.btn_test, "field 'btnTest'");
    target.btnTest = finder.castView(view, R.id.btn_test, "field 'btnTest'");
    view = finder.findRequiredView(source, R.id.button_upload, "field 'buttonUpload'");
    target.buttonUpload = finder.castView(view, R.id.button_upload, "field 'buttonUpload'");
    view = finder.findRequiredView(source, R.id.button_down, "field 'buttonDown'");
    target.buttonDown = finder.castView(view, R.id.button_down, "field 'buttonDown'");
    view = finder.findRequiredView(source, R.id.button_delete, "field 'buttonDelete'");
    target.buttonDelete = finder.castView(view, R.id.button_delete, "field 'buttonDelete'");
    view = finder.findRequiredView(source, R.id.btnProgressBar, "field 'btnProgressBar'");
    target.btnProgressBar = finder.castView(view, R.id.btnProgressBar, "field 'btnProgressBar'");
    // The last lookup. If any earlier lookup failed, later fields stay unset and no unbinder is
    // returned.
    view = finder.findRequiredView(source, R.id.fab, "field 'fab'");
    target.fab = finder.castView(view, R.id.fab, "field 'fab'");
    return unbinder;
  }

  /**
   * Subclasses can override this hook to supply an unbinder that clears extra fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * A static nested class, so it keeps only the target and not the binder that created it.
   */
  protected static class InnerUnbinder<T extends com.sylelio.testspeed.module.SpeedResultActivity> implements Unbinder {
    /**
     * This doubles as the "already cleared" flag: it is null once unbind has run.
     */
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Guards against a double unbind.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      // The fields are cleared first, and then the reference is dropped, so the guard above trips
      // on any later call.
      unbind(target);
      target = null;
    }

    /**
     * Nulls exactly the fields that bind assigns, so the activity no longer holds the views. A
     * subclass that overrides this should call super to keep that.
     */
    protected void unbind(T target) {
      target.toolbar = null;
      target.ivBack = null;
      target.tvTitle = null;
      target.ivTurn3 = null;
      target.ivTurn4 = null;
      target.tvMobile = null;
      target.tvAccount = null;
      target.tvIpinfo = null;
      target.tvCity = null;
      target.ivLogo = null;
      target.tvResult = null;
      target.tvDaikuan = null;
      target.rlValue = null;
      target.tvAverDownloadSpeed = null;
      target.tvMaxDownloadSpeed = null;
      target.tvAverUploadSpeed = null;
      target.tvMaxUploadSpeed = null;
      target.btnTest = null;
      target.buttonUpload = null;
      target.buttonDown = null;
      target.buttonDelete = null;
      target.btnProgressBar = null;
      target.fab = null;
    }
  }
}
