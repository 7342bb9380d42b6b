/*
 * Binds the fragment's thirteen layout views to its fields and returns an unbinder that releases
 * them again. bind looks up each id in source as a required view, casts it to the field's type and
 * stores it on the target. The returned InnerUnbinder keeps that target until unbind, which nulls
 * the same thirteen fields. unbind works only once: a second call throws.
 */
package com.sylelio.testspeed.module;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.flyco.roundview.RoundTextView;
import com.sylelio.testspeed.R;

public class XTHZ113Fragment$$ViewBinder<T extends XTHZ113Fragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is made before any lookup, but it is returned only if every required view is
    // found. If a lookup fails, the exception leaves bind early and nothing is returned.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The quoted text names the field, so a lookup failure can say which binding is missing.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.iv_turn1, "field 'ivTurn1'");
    target.ivTurn1 = finder.castView(view, R.id.iv_turn1, "field 'ivTurn1'");
    view = finder.findRequiredView(source, R.id.iv_turn2, "field 'ivTurn2'");
    target.ivTurn2 = finder.castView(view, R.id.iv_turn2, "field 'ivTurn2'");
    view = finder.findRequiredView(source, R.id.iv_turn3, "field 'ivTurn3'");
    target.ivTurn3 = finder.castView(view, R.id.iv_turn3, "field 'ivTurn3'");
    view = finder.findRequiredView(source, R.id.iv_turn4, "field 'ivTurn4'");
    target.ivTurn4 = finder.castView(view, R.id.iv_turn4, "field 'ivTurn4'");
    view = finder.findRequiredView(source, R.id.tv_account, "field 'tvAccount'");
    target.tvAccount = finder.castView(view, R.id.tv_account, "field 'tvAccount'");
    view = finder.findRequiredView(source, R.id.tv_ipinfo, "field 'tvIpinfo'");
    target.tvIpinfo = finder.castView(view, R.id.tv_ipinfo, "field 'tvIpinfo'");
    view = finder.findRequiredView(source, R.id.tv_daikuan, "field 'tvDaikuan'");
    target.tvDaikuan = finder.castView(view, R.id.tv_daikuan, "field 'tvDaikuan'");
    view = finder.findRequiredView(source, R.id.tv_city, "field 'tvCity'");
    target.tvCity = finder.castView(view, R.id.tv_city, "field 'tvCity'");
    view = finder.findRequiredView(source, R.id.lv_main, "field 'lvMain'");
    target.lvMain = finder.castView(view, R.id.lv_main, "field 'lvMain'");
    view = finder.findRequiredView(source, R.id.btn_test, "field 'btnTest'");
    target.btnTest = finder.castView(view, R.id.btn_test, "field 'btnTest'");
    view = finder.findRequiredView(source, R.id.ll_bottom, "field 'llBottom'");
    target.llBottom = finder.castView(view, R.id.ll_bottom, "field 'llBottom'");
    return unbinder;
  }

  /**
   * Protected so that a subclass binder can return an unbinder that also clears its own extra
   * fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * A null target marks the bindings as already cleared.
   */
  protected static class InnerUnbinder<T extends XTHZ113Fragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Dropping the target lets a repeated call reach the exception above, and the unbinder no
      // longer holds the fragment.
      target = null;
    }

    /**
     * Must null the same fields that bind sets. A field added to bind must be added here too.
     */
    protected void unbind(T target) {
      target.ivBack = null;
      target.tvTitle = null;
      target.ivTurn1 = null;
      target.ivTurn2 = null;
      target.ivTurn3 = null;
      target.ivTurn4 = null;
      target.tvAccount = null;
      target.tvIpinfo = null;
      target.tvDaikuan = null;
      target.tvCity = null;
      target.lvMain = null;
      target.btnTest = null;
      target.llBottom = null;
    }
  }
}
