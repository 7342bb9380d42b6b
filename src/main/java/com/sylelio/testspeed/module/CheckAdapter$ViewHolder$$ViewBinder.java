/*
 * Connects a list row's logo, name, info, state image and value container to the holder's fields,
 * and clears them again through the returned unbinder, which allows only one unbind.
 */
package com.sylelio.testspeed.module;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.sylelio.testspeed.R;

/**
 * Accepts the holder type or its subclasses, whose five fields must be reachable from this
 * package.
 */
public class CheckAdapter$ViewHolder$$ViewBinder<T extends CheckAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // Each lookup fails on a missing ID or an incompatible type, so a row layout must contain all
    // five views.
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.iv_logo, "field 'ivLogo'");
    target.ivLogo = finder.castView(view, R.id.iv_logo, "field 'ivLogo'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_info, "field 'tvInfo'");
    target.tvInfo = finder.castView(view, R.id.tv_info, "field 'tvInfo'");
    view = finder.findRequiredView(source, R.id.iv_state, "field 'ivState'");
    target.ivState = finder.castView(view, R.id.iv_state, "field 'ivState'");
    view = finder.findRequiredView(source, R.id.rl_value, "field 'rlValue'");
    target.rlValue = finder.castView(view, R.id.rl_value, "field 'rlValue'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends CheckAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Throws if called again after the bindings are cleared, because target is null by then.
     */
    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears exactly the five fields that bind assigned, so the row's views can be released.
     */
    protected void unbind(T target) {
      target.ivLogo = null;
      target.tvName = null;
      target.tvInfo = null;
      target.ivState = null;
      target.rlValue = null;
    }
  }
}
