/*
 * ButterKnife binder for SpActivity: bind looks up nine views by id in the source and assigns each
 * to its field on the activity, and the returned unbinder sets the same nine fields back to null.
 */
package com.sylelio.testspeed.module;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.flyco.roundview.RoundLinearLayout;
import com.sylelio.testspeed.R;

public class SpActivity$$ViewBinder<T extends SpActivity> implements ViewBinder<T> {
  /**
   * findRequiredView fails when the id is absent from the source, and castView fails when the view
   * is not of the field's type. The quoted field name appears in those error messages.
   */
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.tv_one, "field 'tvOne'");
    target.tvOne = finder.castView(view, R.id.tv_one, "field 'tvOne'");
    // The id and the field name differ here: R.id.etSpeed2 fills editText.
    view = finder.findRequiredView(source, R.id.etSpeed2, "field 'editText'");
    target.editText = finder.castView(view, R.id.etSpeed2, "field 'editText'");
    view = finder.findRequiredView(source, R.id.tv_two, "field 'tvTwo'");
    target.tvTwo = finder.castView(view, R.id.tv_two, "field 'tvTwo'");
    view = finder.findRequiredView(source, R.id.tv_three, "field 'tvThree'");
    target.tvThree = finder.castView(view, R.id.tv_three, "field 'tvThree'");
    view = finder.findRequiredView(source, R.id.tv_version, "field 'tvVersion'");
    target.tvVersion = finder.castView(view, R.id.tv_version, "field 'tvVersion'");
    view = finder.findRequiredView(source, R.id.tv_test_two, "field 'tvTestTwo'");
    target.tvTestTwo = finder.castView(view, R.id.tv_test_two, "field 'tvTestTwo'");
    view = finder.findRequiredView(source, R.id.tv_four, "field 'tvFour'");
    target.tvFour = finder.castView(view, R.id.tv_four, "field 'tvFour'");
    view = finder.findRequiredView(source, R.id.type_text, "field 'typeText'");
    target.typeText = finder.castView(view, R.id.type_text, "field 'typeText'");
    view = finder.findRequiredView(source, R.id.type_show_text, "field 'typeShowText'");
    target.typeShowText = finder.castView(view, R.id.type_show_text, "field 'typeShowText'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends SpActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * A second call throws IllegalStateException, since the first call clears target after
     * releasing the views.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears every field bound above so the activity keeps no view references after unbinding; a
     * subclass supplied through createUnbinder can override this to release more.
     */
    protected void unbind(T target) {
      target.tvOne = null;
      target.editText = null;
      target.tvTwo = null;
      target.tvThree = null;
      target.tvVersion = null;
      target.tvTestTwo = null;
      target.tvFour = null;
      target.typeText = null;
      target.typeShowText = null;
    }
  }
}
