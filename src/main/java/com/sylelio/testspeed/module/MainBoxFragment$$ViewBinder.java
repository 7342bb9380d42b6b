/*
 * Connects the layout's views to the fragment's annotated fields and later clears them. bind looks
 * up each view by resource id in the source, checks it against the field's type and stores it on
 * the target. It then returns an unbinder that holds the target. Calling unbind on that object
 * nulls all twelve fields and drops the target, so it works only once per bind.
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

/**
 * Each field set in bind must also be nulled in InnerUnbinder.unbind. Adding a view field to the
 * fragment means adding a lookup pair below and a matching null line there.
 */
public class MainBoxFragment$$ViewBinder<T extends MainBoxFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder comes from the overridable createUnbinder, so a subclass can return an
    // InnerUnbinder subclass that clears extra fields.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView throws instead of returning null when the id is absent, and the quoted
    // field text is what its error names. castView then checks the view against the field's
    // declared type.
    view = finder.findRequiredView(source, R.id.btn_config, "field 'btnConfig'");
    target.btnConfig = finder.castView(view, R.id.btn_config, "field 'btnConfig'");
    view = finder.findRequiredView(source, R.id.btn_test, "field 'btnTest'");
    target.btnTest = finder.castView(view, R.id.btn_test, "field 'btnTest'");
    view = finder.findRequiredView(source, R.id.iv_turn1, "field 'ivTurn1'");
    target.ivTurn1 = finder.castView(view, R.id.iv_turn1, "field 'ivTurn1'");
    view = finder.findRequiredView(source, R.id.iv_turn2, "field 'ivTurn2'");
    target.ivTurn2 = finder.castView(view, R.id.iv_turn2, "field 'ivTurn2'");
    view = finder.findRequiredView(source, R.id.iv_turn3, "field 'ivTurn3'");
    target.ivTurn3 = finder.castView(view, R.id.iv_turn3, "field 'ivTurn3'");
    view = finder.findRequiredView(source, R.id.iv_turn4, "field 'ivTurn4'");
    target.ivTurn4 = finder.castView(view, R.id.iv_turn4, "field 'ivTurn4'");
    view = finder.findRequiredView(source, R.id.lv_main, "field 'lvMain'");
    target.lvMain = finder.castView(view, R.id.lv_main, "field 'lvMain'");
    view = finder.findRequiredView(source, R.id.tv_account, "field 'tvAccount'");
    target.tvAccount = finder.castView(view, R.id.tv_account, "field 'tvAccount'");
    view = finder.findRequiredView(source, R.id.tv_city, "field 'tvCity'");
    target.tvCity = finder.castView(view, R.id.tv_city, "field 'tvCity'");
    view = finder.findRequiredView(source, R.id.tv_ipinfo, "field 'tvIpinfo'");
    target.tvIpinfo = finder.castView(view, R.id.tv_ipinfo, "field 'tvIpinfo'");
    view = finder.findRequiredView(source, R.id.tv_daikuan, "field 'tvDaikuan'");
    target.tvDaikuan = finder.castView(view, R.id.tv_daikuan, "field 'tvDaikuan'");
    view = finder.findRequiredView(source, R.id.tv_error, "field 'tv_error'");
    target.tv_error = finder.castView(view, R.id.tv_error, "field 'tv_error'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends MainBoxFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // The target doubles as a used flag: after the first unbind it is null, so a second call
      // throws instead of touching a released fragment.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Nulling these references lets the destroyed view hierarchy be collected while the fragment
     * instance lives on.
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
