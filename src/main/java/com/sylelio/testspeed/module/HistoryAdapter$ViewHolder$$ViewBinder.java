/*
 * Looks up the fourteen views of one history list row and assigns them into a
 * HistoryAdapter.ViewHolder, then returns an unbinder that nulls them again. bind resolves each
 * view by id through the Finder, casts it to the field's declared type and stores it.
 * createUnbinder supplies the InnerUnbinder, whose unbind() may run only once.
 */
package com.sylelio.testspeed.module;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.sylelio.testspeed.R;

public class HistoryAdapter$ViewHolder$$ViewBinder<T extends HistoryAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created before any lookup. If a required view is missing, the Finder throws
    // and this unbinder is never returned.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Each pair of lines looks up the view by id, failing with the field name in the message if it
    // is absent, then casts it to the field's type.
    view = finder.findRequiredView(source, R.id.tv_count, "field 'tvCount'");
    target.tvCount = finder.castView(view, R.id.tv_count, "field 'tvCount'");
    view = finder.findRequiredView(source, R.id.ll_title, "field 'llTitle'");
    target.llTitle = finder.castView(view, R.id.ll_title, "field 'llTitle'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.iv_status, "field 'ivStatus'");
    target.ivStatus = finder.castView(view, R.id.iv_status, "field 'ivStatus'");
    view = finder.findRequiredView(source, R.id.iv_refresh, "field 'ivRefresh'");
    target.ivRefresh = finder.castView(view, R.id.iv_refresh, "field 'ivRefresh'");
    view = finder.findRequiredView(source, R.id.tv_info, "field 'tvInfo'");
    target.tvInfo = finder.castView(view, R.id.tv_info, "field 'tvInfo'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_download, "field 'tvDownload'");
    target.tvDownload = finder.castView(view, R.id.tv_download, "field 'tvDownload'");
    view = finder.findRequiredView(source, R.id.tv_upload, "field 'tvUpload'");
    target.tvUpload = finder.castView(view, R.id.tv_upload, "field 'tvUpload'");
    view = finder.findRequiredView(source, R.id.tv_account, "field 'tvAccount'");
    target.tvAccount = finder.castView(view, R.id.tv_account, "field 'tvAccount'");
    // The description matches the field name exactly as it is declared in ViewHolder, so an error
    // message points at that field.
    view = finder.findRequiredView(source, R.id.tv_daikuan, "field 'tvdaikuan'");
    target.tvdaikuan = finder.castView(view, R.id.tv_daikuan, "field 'tvdaikuan'");
    view = finder.findRequiredView(source, R.id.tv_status, "field 'tvStatus'");
    target.tvStatus = finder.castView(view, R.id.tv_status, "field 'tvStatus'");
    view = finder.findRequiredView(source, R.id.rl_value, "field 'rlValue'");
    target.rlValue = finder.castView(view, R.id.rl_value, "field 'rlValue'");
    view = finder.findRequiredView(source, R.id.ll_main, "field 'llMain'");
    target.llMain = finder.castView(view, R.id.ll_main, "field 'llMain'");
    return unbinder;
  }

  /**
   * Being protected, this can be overridden by a subclass binder to return its own InnerUnbinder
   * that clears further fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the ViewHolder until unbind() and is the object returned from bind.
   */
  protected static class InnerUnbinder<T extends HistoryAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Unbinding twice is treated as a usage error rather than ignored.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Nulls every field that bind set, in the same order. The ViewHolder constructor discards the
     * returned Unbinder, so in this adapter row fields stay set for the holder's lifetime.
     */
    protected void unbind(T target) {
      target.tvCount = null;
      target.llTitle = null;
      target.tvTime = null;
      target.ivStatus = null;
      target.ivRefresh = null;
      target.tvInfo = null;
      target.tvName = null;
      target.tvDownload = null;
      target.tvUpload = null;
      target.tvAccount = null;
      target.tvdaikuan = null;
      target.tvStatus = null;
      target.rlValue = null;
      target.llMain = null;
    }
  }
}
