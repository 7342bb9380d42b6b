/*
 * Binds the view fields of an XTQFragment and clears them again. bind looks up each of the
 * thirteen fields by resource id in the given source, casts it to the field's type and assigns it.
 * It returns an InnerUnbinder holding the target, whose unbind sets the same thirteen fields back
 * to null. unbind works only once per bind.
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

public class XTQFragment$$ViewBinder<T extends XTQFragment> implements ViewBinder<T> {
  /**
   * The unbinder is created before any lookup. Each findRequiredView call is the required lookup,
   * and its string names the field in any error. castView then checks the view against the
   * declared field type.
   */
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target.ivBack = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'"), R.id.iv_back, "field 'ivBack'");
    target.tvTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
    target.ivTurn1 = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_turn1, "field 'ivTurn1'"), R.id.iv_turn1, "field 'ivTurn1'");
    target.ivTurn2 = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_turn2, "field 'ivTurn2'"), R.id.iv_turn2, "field 'ivTurn2'");
    target.ivTurn3 = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_turn3, "field 'ivTurn3'"), R.id.iv_turn3, "field 'ivTurn3'");
    target.ivTurn4 = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_turn4, "field 'ivTurn4'"), R.id.iv_turn4, "field 'ivTurn4'");
    target.tvAccount = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_account, "field 'tvAccount'"), R.id.tv_account, "field 'tvAccount'");
    target.tvIpinfo = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_ipinfo, "field 'tvIpinfo'"), R.id.tv_ipinfo, "field 'tvIpinfo'");
    target.tvDaikuan = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_daikuan, "field 'tvDaikuan'"), R.id.tv_daikuan, "field 'tvDaikuan'");
    target.tvCity = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_city, "field 'tvCity'"), R.id.tv_city, "field 'tvCity'");
    target.lvMain = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.lv_main, "field 'lvMain'"), R.id.lv_main, "field 'lvMain'");
    target.btnTest = (RoundTextView) finder.castView((View) finder.findRequiredView(source, R.id.btn_test, "field 'btnTest'"), R.id.btn_test, "field 'btnTest'");
    target.llBottom = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_bottom, "field 'llBottom'"), R.id.ll_bottom, "field 'llBottom'");
    return unbinder;
  }

  /**
   * A protected hook, so a subclass binder can return its own InnerUnbinder subclass.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Keeps the bound fragment until unbind, and uses that reference as its "still bound" flag.
   */
  protected static class InnerUnbinder<T extends XTQFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // After the first unbind the target is null, so a second call fails here instead of silently
      // doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears exactly the fields that bind assigned. A field added to bind must also be nulled
     * here, or the fragment keeps a reference to that view.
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
