/*
 * ButterKnife binder for SettingFragment: bind looks up the R.id.etContent and R.id.btnSure views
 * in the source and assigns them to the fragment's wvMain and btnSure fields, then returns an
 * unbinder that clears both.
 */
package com.sylelio.testspeed.module;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.sylelio.testspeed.R;

public class SettingFragment$$ViewBinder<T extends SettingFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.etContent, "field 'wvMain'");
    target.wvMain = finder.castView(view, R.id.etContent, "field 'wvMain'");
    view = finder.findRequiredView(source, R.id.btnSure, "field 'btnSure'");
    target.btnSure = finder.castView(view, R.id.btnSure, "field 'btnSure'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends SettingFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * A second call throws, because target is set to null once the two fields have been cleared on
     * the first call.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.wvMain = null;
      target.btnSure = null;
    }
  }
}
