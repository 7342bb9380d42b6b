/*
 * Binds the views of an XtongHZSpeedFragment's layout to the fragment's view fields and returns an
 * Unbinder that later sets those same fields back to null. bind looks up each field's view by its
 * R.id, casts it to the field's type and assigns it. The unbinder keeps the fragment until unbind
 * is called once, then drops it. A second unbind call throws. Each field assigned in bind must
 * also be cleared in unbind(T) so that no view reference is left behind.
 */
package com.sylelio.testspeed.module;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.sylelio.testspeed.R;

/**
 * The raw InnerUnbinder construction below is an unchecked generic use; this annotation silences
 * the warning for the whole class.
 */
@SuppressWarnings("unchecked")
public class XtongHZSpeedFragment$$ViewBinder<T extends XtongHZSpeedFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup. If a required view is missing and a lookup
    // throws, the fields already assigned stay set and no unbinder is returned.
    InnerUnbinder unbinder = createUnbinder(target);
    // findRequiredView fails with an exception naming the field, such as "field 'tvSpeed'", when
    // the id is absent from source. castView then casts the view to the field's declared type and
    // reports the same description if the type does not match.
    target.tvSpeed = finder.castView(finder.findRequiredView(source, R.id.tv_speed, "field 'tvSpeed'"), R.id.tv_speed, "field 'tvSpeed'");
    target.tvResult = finder.castView(finder.findRequiredView(source, R.id.tv_result, "field 'tvResult'"), R.id.tv_result, "field 'tvResult'");
    target.tvResultInfo = finder.castView(finder.findRequiredView(source, R.id.tv_result_info, "field 'tvResultInfo'"), R.id.tv_result_info, "field 'tvResultInfo'");
    target.btnReTestSpeed = finder.castView(finder.findRequiredView(source, R.id.btn_re_test_speed, "field 'btnReTestSpeed'"), R.id.btn_re_test_speed, "field 'btnReTestSpeed'");
    target.btnSubmit = finder.castView(finder.findRequiredView(source, R.id.btn_re_test_submit, "field 'btnSubmit'"), R.id.btn_re_test_submit, "field 'btnSubmit'");
    target.tvAverDownloadSpeed = finder.castView(finder.findRequiredView(source, R.id.tv_aver_download_speed, "field 'tvAverDownloadSpeed'"), R.id.tv_aver_download_speed, "field 'tvAverDownloadSpeed'");
    target.tvMaxDownloadSpeed = finder.castView(finder.findRequiredView(source, R.id.tv_max_download_speed, "field 'tvMaxDownloadSpeed'"), R.id.tv_max_download_speed, "field 'tvMaxDownloadSpeed'");
    target.tvAverUploadSpeed = finder.castView(finder.findRequiredView(source, R.id.tv_aver_upload_speed, "field 'tvAverUploadSpeed'"), R.id.tv_aver_upload_speed, "field 'tvAverUploadSpeed'");
    target.tvMaxUploadSpeed = finder.castView(finder.findRequiredView(source, R.id.tv_max_upload_speed, "field 'tvMaxUploadSpeed'"), R.id.tv_max_upload_speed, "field 'tvMaxUploadSpeed'");
    target.ivTurn1 = finder.castView(finder.findRequiredView(source, R.id.iv_turn1, "field 'ivTurn1'"), R.id.iv_turn1, "field 'ivTurn1'");
    target.ivTurn2 = finder.castView(finder.findRequiredView(source, R.id.iv_turn2, "field 'ivTurn2'"), R.id.iv_turn2, "field 'ivTurn2'");
    target.ivTurn3 = finder.castView(finder.findRequiredView(source, R.id.iv_turn3, "field 'ivTurn3'"), R.id.iv_turn3, "field 'ivTurn3'");
    target.ivTurn4 = finder.castView(finder.findRequiredView(source, R.id.iv_turn4, "field 'ivTurn4'"), R.id.iv_turn4, "field 'ivTurn4'");
    // Assigned the same way as the fields around it; ids and field names are matched pair by pair,
    // so a renamed id must change in both the id argument and the description.
    target.ivZhizhen = finder.castView(finder.findRequiredView(source, R.id.iv_zhizhen, "field 'ivZhizhen'"), R.id.iv_zhizhen, "field 'ivZhizhen'");
    target.ivTurn6 = finder.castView(finder.findRequiredView(source, R.id.iv_turn6, "field 'ivTurn6'"), R.id.iv_turn6, "field 'ivTurn6'");
    target.ivTurn7 = finder.castView(finder.findRequiredView(source, R.id.iv_turn7, "field 'ivTurn7'"), R.id.iv_turn7, "field 'ivTurn7'");
    target.ivBack = finder.castView(finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'"), R.id.iv_back, "field 'ivBack'");
    target.tvTitle = finder.castView(finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
    target.llItems = finder.castView(finder.findRequiredView(source, R.id.ll_items, "field 'llItems'"), R.id.ll_items, "field 'llItems'");
    target.tvSpeedDetail = finder.castView(finder.findRequiredView(source, R.id.tv_speed_detail, "field 'tvSpeedDetail'"), R.id.tv_speed_detail, "field 'tvSpeedDetail'");
    target.flInsamll = finder.castView(finder.findRequiredView(source, R.id.fl_in_small, "field 'flInsamll'"), R.id.fl_in_small, "field 'flInsamll'");
    target.flInWhite = finder.castView(finder.findRequiredView(source, R.id.fl_in_white, "field 'flInWhite'"), R.id.fl_in_white, "field 'flInWhite'");
    target.llBottom = finder.castView(finder.findRequiredView(source, R.id.ll_bottom, "field 'llBottom'"), R.id.ll_bottom, "field 'llBottom'");
    target.tvAccount = finder.castView(finder.findRequiredView(source, R.id.tv_account, "field 'tvAccount'"), R.id.tv_account, "field 'tvAccount'");
    target.tvIpinfo = finder.castView(finder.findRequiredView(source, R.id.tv_ipinfo, "field 'tvIpinfo'"), R.id.tv_ipinfo, "field 'tvIpinfo'");
    target.tvDaikuan = finder.castView(finder.findRequiredView(source, R.id.tv_daikuan, "field 'tvDaikuan'"), R.id.tv_daikuan, "field 'tvDaikuan'");
    target.tvCity = finder.castView(finder.findRequiredView(source, R.id.tv_city, "field 'tvCity'"), R.id.tv_city, "field 'tvCity'");
    // The fragment's fields are all set by now; the caller keeps this unbinder to clear them when
    // the view goes away.
    return unbinder;
  }

  /**
   * Protected so a subclass binder can return its own InnerUnbinder subclass that clears extra
   * fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  /**
   * Holds the bound fragment between bind and unbind. It is static, so it keeps no reference to
   * the binder that created it.
   */
  protected static class InnerUnbinder<T extends XtongHZSpeedFragment> implements Unbinder {
    /**
     * Non-null until the first unbind. Setting it to null there is what marks the bindings as
     * cleared.
     */
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind hits this check and throws, so callers must unbind exactly once for each
      // bind.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Drops the fragment so this unbinder does not keep it reachable after clearing.
      target = null;
    }

    /**
     * Clears each field that bind assigned, in the same order. Subclasses can override this to
     * clear more fields, calling super to keep these cleared too.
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
