/*
 * Binds fifteen views from a MainFragment layout to the fragment's fields, and later clears them.
 * bind looks up each id through the Finder and casts the view to the field's type. It stores each
 * view on the target, then returns an unbinder that holds the target. Calling unbind on that
 * unbinder nulls each of the same fields and drops the target, so a second call throws. The
 * unbinder comes from createUnbinder, which a subclass can override.
 */
package com.sylelio.testspeed.module;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.flyco.roundview.RoundTextView;
import com.sylelio.testspeed.R;

public class MainFragment$$ViewBinder<T extends MainFragment> implements ViewBinder<T> {

  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is made before any lookup but is returned only after all fifteen fields are
    // set, so a failed lookup leaves the caller without one.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // One View variable is reused: each findRequiredView result is cast straight into its field
    // before the next lookup overwrites it.
    View view;
    // The quoted text names the field for the library's error messages, so it should change
    // together with the field name.
    view = finder.findRequiredView(source, R.id.btn_v4, "field 'btnV4'");
    target.btnV4 = finder.<RoundTextView>castView(view, R.id.btn_v4, "field 'btnV4'");
    view = finder.findRequiredView(source, R.id.btn_v6, "field 'btnV6'");
    target.btnV6 = finder.<RoundTextView>castView(view, R.id.btn_v6, "field 'btnV6'");
    view = finder.findRequiredView(source, R.id.btn_auto, "field 'btnAuto'");
    target.btnAuto = finder.<RoundTextView>castView(view, R.id.btn_auto, "field 'btnAuto'");
    view = finder.findRequiredView(source, R.id.btn_config, "field 'btnConfig'");
    target.btnConfig = finder.<RoundTextView>castView(view, R.id.btn_config, "field 'btnConfig'");
    view = finder.findRequiredView(source, R.id.btn_test, "field 'btnTest'");
    target.btnTest = finder.<RoundTextView>castView(view, R.id.btn_test, "field 'btnTest'");
    view = finder.findRequiredView(source, R.id.iv_turn1, "field 'ivTurn1'");
    target.ivTurn1 = finder.<ImageView>castView(view, R.id.iv_turn1, "field 'ivTurn1'");
    view = finder.findRequiredView(source, R.id.iv_turn2, "field 'ivTurn2'");
    target.ivTurn2 = finder.<ImageView>castView(view, R.id.iv_turn2, "field 'ivTurn2'");
    view = finder.findRequiredView(source, R.id.iv_turn3, "field 'ivTurn3'");
    target.ivTurn3 = finder.<ImageView>castView(view, R.id.iv_turn3, "field 'ivTurn3'");
    view = finder.findRequiredView(source, R.id.iv_turn4, "field 'ivTurn4'");
    target.ivTurn4 = finder.<ImageView>castView(view, R.id.iv_turn4, "field 'ivTurn4'");
    view = finder.findRequiredView(source, R.id.lv_main, "field 'lvMain'");
    target.lvMain = finder.<ListView>castView(view, R.id.lv_main, "field 'lvMain'");
    view = finder.findRequiredView(source, R.id.tv_account, "field 'tvAccount'");
    target.tvAccount = finder.<TextView>castView(view, R.id.tv_account, "field 'tvAccount'");
    view = finder.findRequiredView(source, R.id.tv_city, "field 'tvCity'");
    target.tvCity = finder.<TextView>castView(view, R.id.tv_city, "field 'tvCity'");
    view = finder.findRequiredView(source, R.id.tv_ipinfo, "field 'tvIpinfo'");
    target.tvIpinfo = finder.<TextView>castView(view, R.id.tv_ipinfo, "field 'tvIpinfo'");
    view = finder.findRequiredView(source, R.id.tv_daikuan, "field 'tvDaikuan'");
    target.tvDaikuan = finder.<TextView>castView(view, R.id.tv_daikuan, "field 'tvDaikuan'");
    // The field is named tv_error, unlike the camel-case fields above, and the binder and unbinder
    // must both use that name.
    view = finder.findRequiredView(source, R.id.tv_error, "field 'tv_error'");
    target.tv_error = finder.<TextView>castView(view, R.id.tv_error, "field 'tv_error'");
    return unbinder;
  }

  /**
   * Overriding this lets a subclass return an unbinder that also clears fields it binds itself.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the bound fragment until unbinding, so the fragment is reachable through the returned
   * Unbinder only until then.
   */
  protected static class InnerUnbinder<T extends MainFragment> implements Unbinder {
    /**
     * Null means the bindings were already cleared, and unbind checks it for that reason.
     */
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Calling unbind twice on the same unbinder throws instead of silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      // Fields are cleared while the target is still held, and the target is dropped only
      // afterwards.
      unbind(target);
      target = null;
    }

    /**
     * Clears exactly the fifteen fields that bind sets, so adding a field to bind needs a matching
     * line here.
     */
    protected void unbind(T target) {
      target.btnV4 = null;
      target.btnV6 = null;
      target.btnAuto = null;
      target.btnConfig = null;
      target.btnTest = null;
      target.ivTurn1 = null;
      target.ivTurn2 = null;
      target.ivTurn3 = null;
      target.ivTurn4 = null;
      target.lvMain = null;
      target.tvAccount = null;
      target.tvCity = null;
      target.tvIpinfo = null;
      target.tvDaikuan = null;
      target.tv_error = null;
    }
  }
}
