/*
 * Looks up the feedback screen's edit text and commit button and assigns them into a
 * FeedbackFragment, then hands back an unbinder that clears them. bind fills the fields. The
 * returned InnerUnbinder keeps the target until its first unbind call, which nulls both fields.
 */
package com.sylelio.testspeed.module;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.sylelio.testspeed.R;

public class FeedbackFragment$$ViewBinder<T extends FeedbackFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The description string names the field in the error Butter Knife raises when the layout has
    // no view with this id.
    view = finder.findRequiredView(source, R.id.et_normal, "field 'etNormal'");
    target.etNormal = finder.castView(view, R.id.et_normal, "field 'etNormal'");
    view = finder.findRequiredView(source, R.id.btn_commit, "field 'btnCommit'");
    target.btnCommit = finder.castView(view, R.id.btn_commit, "field 'btnCommit'");
    return unbinder;
  }

  /**
   * Because this is protected, a subclass binder can override it to return an InnerUnbinder
   * subclass that clears extra fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends FeedbackFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Dropping the reference makes the unbinder single-use: a second unbind() call hits the null
      // check above and throws.
      target = null;
    }

    protected void unbind(T target) {
      target.etNormal = null;
      target.btnCommit = null;
    }
  }
}
