/*
 * Binds each view field of a MainNewFragment to the view with the matching layout id inside a
 * source view, and returns an unbinder that later sets the same fields back to null. bind creates
 * the InnerUnbinder first. It then looks up each id with findRequiredView and casts the result to
 * the field's type. A missing id or a wrong type throws from Finder before bind returns. The
 * unbinder works once: unbind clears the fields and drops its target, and a second call throws
 * IllegalStateException.
 */
package com.sylelio.testspeed.module;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.sylelio.testspeed.R;

public class MainNewFragment$$ViewBinder<T extends MainNewFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // The quoted field description is what Finder puts in its error message when this id is absent
    // or the cast fails.
    target.btnConfig = finder.castView(finder.findRequiredView(source, R.id.btn_config, "field 'btnConfig'"), R.id.btn_config, "field 'btnConfig'");
    target.btnTest = finder.castView(finder.findRequiredView(source, R.id.btn_test, "field 'btnTest'"), R.id.btn_test, "field 'btnTest'");
    target.ivTurn1 = finder.castView(finder.findRequiredView(source, R.id.iv_turn1, "field 'ivTurn1'"), R.id.iv_turn1, "field 'ivTurn1'");
    target.ivTurn2 = finder.castView(finder.findRequiredView(source, R.id.iv_turn2, "field 'ivTurn2'"), R.id.iv_turn2, "field 'ivTurn2'");
    target.ivTurn3 = finder.castView(finder.findRequiredView(source, R.id.iv_turn3, "field 'ivTurn3'"), R.id.iv_turn3, "field 'ivTurn3'");
    target.ivTurn4 = finder.castView(finder.findRequiredView(source, R.id.iv_turn4, "field 'ivTurn4'"), R.id.iv_turn4, "field 'ivTurn4'");
    target.lvMain = finder.castView(finder.findRequiredView(source, R.id.lv_main, "field 'lvMain'"), R.id.lv_main, "field 'lvMain'");
    target.tvAccount = finder.castView(finder.findRequiredView(source, R.id.tv_account, "field 'tvAccount'"), R.id.tv_account, "field 'tvAccount'");
    target.tvCity = finder.castView(finder.findRequiredView(source, R.id.tv_city, "field 'tvCity'"), R.id.tv_city, "field 'tvCity'");
    target.tvIpinfo = finder.castView(finder.findRequiredView(source, R.id.tv_ipinfo, "field 'tvIpinfo'"), R.id.tv_ipinfo, "field 'tvIpinfo'");
    target.tvDaikuan = finder.castView(finder.findRequiredView(source, R.id.tv_daikuan, "field 'tvDaikuan'"), R.id.tv_daikuan, "field 'tvDaikuan'");
    target.tv_error = finder.castView(finder.findRequiredView(source, R.id.tv_error, "field 'tv_error'"), R.id.tv_error, "field 'tv_error'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends MainNewFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is set to null after the first unbind, so a repeated call reaches this throw
      // instead of passing silently.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears the same twelve fields that bind sets. A field added to bind must also be nulled
     * here, or the fragment keeps holding that view.
     */
    protected void unbind(T target) {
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
