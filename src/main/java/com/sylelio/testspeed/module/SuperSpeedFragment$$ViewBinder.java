/*
 * Copies views from an inflated layout into the fragment's view fields, and clears those fields
 * again later. bind looks up each view by resource id through the Finder, casts it to the field's
 * type and stores it on the target. It then returns an InnerUnbinder that holds the same target.
 * Calling unbind on that object nulls the same 22 fields that bind filled and then drops the
 * target, so the binding can be cleared only once.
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

public class SuperSpeedFragment$$ViewBinder<T extends SuperSpeedFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is built first but is returned only after every lookup has succeeded, so a
    // failed lookup leaves the caller with no unbinder.
    InnerUnbinder<T> unbinder = createUnbinder(target);
        // ButterKnife's findRequiredView fails with the description string when the id is not in
        // the source. castView fails if the view has a different type, using the same id and
        // description. Both errors point at the field that could not be bound.
        target.tvSpeed = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_speed, "field 'tvSpeed'"), R.id.tv_speed, "field 'tvSpeed'");
        target.tvResult = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_result, "field 'tvResult'"), R.id.tv_result, "field 'tvResult'");
        target.btnReTestSpeed = (RoundTextView) finder.castView((View) finder.findRequiredView(source, R.id.btn_re_test_speed, "field 'btnReTestSpeed'"), R.id.btn_re_test_speed, "field 'btnReTestSpeed'");
        // The field is matched to its view only by resource id, so the field name and the id name
        // don't have to agree.
        target.btnSubmit = (RoundTextView) finder.castView((View) finder.findRequiredView(source, R.id.btn_re_test_submit, "field 'btnSubmit'"), R.id.btn_re_test_submit, "field 'btnSubmit'");
        target.tvAverDownloadSpeed = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_aver_download_speed, "field 'tvAverDownloadSpeed'"), R.id.tv_aver_download_speed, "field 'tvAverDownloadSpeed'");
        target.tvMaxDownloadSpeed = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_max_download_speed, "field 'tvMaxDownloadSpeed'"), R.id.tv_max_download_speed, "field 'tvMaxDownloadSpeed'");
        target.tvAverUploadSpeed = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_aver_upload_speed, "field 'tvAverUploadSpeed'"), R.id.tv_aver_upload_speed, "field 'tvAverUploadSpeed'");
        target.tvMaxUploadSpeed = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_max_upload_speed, "field 'tvMaxUploadSpeed'"), R.id.tv_max_upload_speed, "field 'tvMaxUploadSpeed'");
        target.ivTurn1 = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_turn1, "field 'ivTurn1'"), R.id.iv_turn1, "field 'ivTurn1'");
        target.ivTurn2 = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_turn2, "field 'ivTurn2'"), R.id.iv_turn2, "field 'ivTurn2'");
        target.ivTurn3 = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_turn3, "field 'ivTurn3'"), R.id.iv_turn3, "field 'ivTurn3'");
        target.ivTurn4 = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_turn4, "field 'ivTurn4'"), R.id.iv_turn4, "field 'ivTurn4'");
        target.ivZhizhen = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_zhizhen, "field 'ivZhizhen'"), R.id.iv_zhizhen, "field 'ivZhizhen'");
        target.ivTurn6 = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_turn6, "field 'ivTurn6'"), R.id.iv_turn6, "field 'ivTurn6'");
        target.ivTurn7 = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_turn7, "field 'ivTurn7'"), R.id.iv_turn7, "field 'ivTurn7'");
        target.ivBack = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'"), R.id.iv_back, "field 'ivBack'");
        target.tvTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
        target.llItems = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_items, "field 'llItems'"), R.id.ll_items, "field 'llItems'");
        target.tvSpeedDetail = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_speed_detail, "field 'tvSpeedDetail'"), R.id.tv_speed_detail, "field 'tvSpeedDetail'");
        // The field keeps its spelling as declared, but its view comes from the fl_in_small id.
        target.flInsamll = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.fl_in_small, "field 'flInsamll'"), R.id.fl_in_small, "field 'flInsamll'");
        target.flInWhite = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.fl_in_white, "field 'flInWhite'"), R.id.fl_in_white, "field 'flInWhite'");
        target.llBottom = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_bottom, "field 'llBottom'"), R.id.ll_bottom, "field 'llBottom'");
      // The returned Unbinder is the caller's only way to clear these 22 fields, so it has to be
      // kept for as long as the binding is live.
      return unbinder;
    }

    /**
     * This protected hook lets a subclass return its own InnerUnbinder subtype without changing
     * bind.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
      return new InnerUnbinder<>(target);
    }

    /**
     * Holds the bound target until unbind is called; once the target is null, this object is
     * spent.
     */
    protected static class InnerUnbinder<T extends SuperSpeedFragment> implements Unbinder {
      private T target;

      protected InnerUnbinder(T target) {
        this.target = target;
      }

      @Override
      public final void unbind() {
        // Because the target is nulled after the first call, a second call fails here instead of
        // writing to a fragment that is already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        unbind(target);
        // This runs only after unbind(target) returns, so if clearing throws, the target is kept.
        target = null;
      }

      /**
       * Sets to null each field that bind assigned, so the fragment holds no views after
       * unbinding. A subclass that binds more fields can override this and call super.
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
      }
    }
}
