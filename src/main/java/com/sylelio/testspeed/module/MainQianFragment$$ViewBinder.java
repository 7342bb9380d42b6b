/*
 * Binds eleven view fields of a MainQianFragment to the views with the matching layout ids inside
 * a source view, and returns an unbinder that sets them back to null. bind creates the
 * InnerUnbinder before any lookup. It then fetches each view with findRequiredView and casts it to
 * the field's type, so a missing id or a wrong type throws from Finder. The unbinder can be used
 * once, and a second unbind throws IllegalStateException.
 */
package com.sylelio.testspeed.module;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.sylelio.testspeed.R;

public class MainQianFragment$$ViewBinder<T extends MainQianFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // The field description string is used by Finder to name this field in its error if the lookup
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
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends MainQianFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // After the first unbind, target is null, so any later call fails here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Nulls the same eleven fields that bind assigns. Any field added to bind needs a matching
     * line here.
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
    }
  }
}
