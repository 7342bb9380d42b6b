/*
 * ButterKnife binder for SpeedBoxFragment: bind looks up 27 views by id in the source and assigns
 * each to a field on the fragment, and the unbinder it returns sets the same 27 fields to null.
 * The lookups run in a fixed order, and the first missing or wrongly typed view stops the binding
 * with an error naming that field. createUnbinder is the hook through which a subclass can supply
 * its own InnerUnbinder.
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

public class SpeedBoxFragment$$ViewBinder<T extends SpeedBoxFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup and holds the target, so every field assigned
    // below must also be cleared in InnerUnbinder.unbind to keep the two lists matched.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Each pair reuses the one local view: findRequiredView fetches the view for the id, and
    // castView converts it to the field's declared type. The quoted text is used only in error
    // messages.
    view = finder.findRequiredView(source, R.id.tv_speed, "field 'tvSpeed'");
    target.tvSpeed = finder.castView(view, R.id.tv_speed, "field 'tvSpeed'");
    view = finder.findRequiredView(source, R.id.tv_result, "field 'tvResult'");
    target.tvResult = finder.castView(view, R.id.tv_result, "field 'tvResult'");
    view = finder.findRequiredView(source, R.id.btn_re_test_speed, "field 'btnReTestSpeed'");
    target.btnReTestSpeed = finder.castView(view, R.id.btn_re_test_speed, "field 'btnReTestSpeed'");
    // The id and the field name differ: R.id.btn_re_test_submit fills btnSubmit.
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
    // The image-view fields bound here are ivTurn1 to ivTurn4, then ivZhizhen, then ivTurn6 and
    // ivTurn7, in that order.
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
    // R.id.fl_in_small fills the field spelled flInsamll; renaming either side means changing both
    // bind and unbind.
    view = finder.findRequiredView(source, R.id.fl_in_small, "field 'flInsamll'");
    target.flInsamll = finder.castView(view, R.id.fl_in_small, "field 'flInsamll'");
    view = finder.findRequiredView(source, R.id.fl_in_white, "field 'flInWhite'");
    target.flInWhite = finder.castView(view, R.id.fl_in_white, "field 'flInWhite'");
    view = finder.findRequiredView(source, R.id.ll_bottom, "field 'llBottom'");
    target.llBottom = finder.castView(view, R.id.ll_bottom, "field 'llBottom'");
    // tv_error keeps the id's spelling as its field name, unlike the camel-case fields around it.
    view = finder.findRequiredView(source, R.id.tv_error, "field 'tv_error'");
    target.tv_error = finder.castView(view, R.id.tv_error, "field 'tv_error'");
    view = finder.findRequiredView(source, R.id.tv_account, "field 'tvAccount'");
    target.tvAccount = finder.castView(view, R.id.tv_account, "field 'tvAccount'");
    view = finder.findRequiredView(source, R.id.tv_ipinfo, "field 'tvIpinfo'");
    target.tvIpinfo = finder.castView(view, R.id.tv_ipinfo, "field 'tvIpinfo'");
    view = finder.findRequiredView(source, R.id.tv_daikuan, "field 'tvDaikuan'");
    target.tvDaikuan = finder.castView(view, R.id.tv_daikuan, "field 'tvDaikuan'");
    view = finder.findRequiredView(source, R.id.tv_city, "field 'tvCity'");
    target.tvCity = finder.castView(view, R.id.tv_city, "field 'tvCity'");
    // The returned unbinder is the only handle for releasing these references; its target stays
    // set until unbind is called.
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Static, so the unbinder keeps no reference to the binder, only to the target it was given.
   */
  protected static class InnerUnbinder<T extends SpeedBoxFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Throws IllegalStateException on a second call, because target is set to null once the fields
     * have been cleared.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Nulls the fields in the same order bind assigned them, so the fragment holds no view
     * references after unbinding; an override of this method can release further fields.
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
      target.tvAccount = null;
      target.tvIpinfo = null;
      target.tvDaikuan = null;
      target.tvCity = null;
    }
  }
}
