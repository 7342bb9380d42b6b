/*
 * Binds eight view fields of a TestSocketActivity by looking up each ID in the source and casting
 * the view to the field's type. It returns an unbinder that later sets those same fields back to
 * null. bind must run before the activity uses these fields. Unbind works only once: after the
 * first call the unbinder holds no target, so a second call throws.
 */
package com.sylelio.testspeed.module;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.sylelio.testspeed.R;

public class TestSocketActivity$$ViewBinder<T extends TestSocketActivity> implements ViewBinder<T> {
  /**
   * Every lookup uses findRequiredView, so a layout missing any of these IDs makes the bind fail
   * at that field instead of leaving it null. The quoted field name is used in the error message.
   */
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.send, "field 'send'");
    target.send = finder.castView(view, R.id.send, "field 'send'");
    view = finder.findRequiredView(source, R.id.btnConnection, "field 'btnConnection'");
    target.btnConnection = finder.castView(view, R.id.btnConnection, "field 'btnConnection'");
    view = finder.findRequiredView(source, R.id.etIP, "field 'etIP'");
    target.etIP = finder.castView(view, R.id.etIP, "field 'etIP'");
    view = finder.findRequiredView(source, R.id.etPort, "field 'etPort'");
    target.etPort = finder.castView(view, R.id.etPort, "field 'etPort'");
    view = finder.findRequiredView(source, R.id.tv_result, "field 'tvResult'");
    target.tvResult = finder.castView(view, R.id.tv_result, "field 'tvResult'");
    view = finder.findRequiredView(source, R.id.tv_prompt, "field 'tvPrompt'");
    target.tvPrompt = finder.castView(view, R.id.tv_prompt, "field 'tvPrompt'");
    view = finder.findRequiredView(source, R.id.fab, "field 'fab'");
    target.fab = finder.castView(view, R.id.fab, "field 'fab'");
    return unbinder;
  }

  /**
   * This method is protected, so a subclass can return its own unbinder that also clears extra
   * fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends TestSocketActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Setting target to null after unbinding is what makes a repeated call throw, rather than
      // nulling fields on a released activity a second time.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.toolbar = null;
      target.send = null;
      target.btnConnection = null;
      target.etIP = null;
      target.etPort = null;
      target.tvResult = null;
      target.tvPrompt = null;
      target.fab = null;
    }
  }
}
