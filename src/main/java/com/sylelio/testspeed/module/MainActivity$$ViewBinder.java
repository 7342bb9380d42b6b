/*
 * Fills MainActivity's view fields from a layout and later clears them. bind() first creates the
 * InnerUnbinder that will undo the work. For each field it then looks up the view by resource ID
 * with finder.findRequiredView, casts it to the field's type with finder.castView, and writes it
 * straight into the target. The quoted field-name strings appear only in error messages; the ID
 * alone picks the view. unbind() later sets the same fields to null, and it may be called only
 * once.
 */
package com.sylelio.testspeed.module;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.flyco.roundview.RoundLinearLayout;
import com.sylelio.testspeed.R;

/**
 * The binder is typed on T so it also works for subclasses of MainActivity. Because it writes the
 * activity's fields directly from another class, those fields cannot be private.
 */
public class MainActivity$$ViewBinder<T extends MainActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is made before any lookup. If a lookup throws, bind() returns nothing and the
    // fields set so far stay filled.
    InnerUnbinder unbinder = createUnbinder(target);
    // One scratch variable is reused for every lookup; it only carries each found view to the cast
    // on the next line.
    View view;
    // findRequiredView throws when the ID is missing from source, so every view listed here must
    // exist in the layout. castView then checks that the view matches the field's declared type.
    view = finder.findRequiredView(source, R.id.tv_version, "field 'tvVersion'");
    target.tvVersion = finder.castView(view, R.id.tv_version, "field 'tvVersion'");
    view = finder.findRequiredView(source, R.id.xingtongQ_text, "field 'xingtongQText'");
    target.xingtongQText = finder.castView(view, R.id.xingtongQ_text, "field 'xingtongQText'");
    view = finder.findRequiredView(source, R.id.xingtongQ_textshow, "field 'xingtongQTextshow'");
    target.xingtongQTextshow = finder.castView(view, R.id.xingtongQ_textshow, "field 'xingtongQTextshow'");
    view = finder.findRequiredView(source, R.id.xingtongQ_lin, "field 'xingtongQLin'");
    target.xingtongQLin = finder.castView(view, R.id.xingtongQ_lin, "field 'xingtongQLin'");
    view = finder.findRequiredView(source, R.id.xingtongG_text, "field 'xingtongGText'");
    target.xingtongGText = finder.castView(view, R.id.xingtongG_text, "field 'xingtongGText'");
    // The field and ID names differ here; only R.id.tv_xintong_tip decides which view is bound to
    // xingtongTip.
    view = finder.findRequiredView(source, R.id.tv_xintong_tip, "field 'xingtongTip'");
    target.xingtongTip = finder.castView(view, R.id.tv_xintong_tip, "field 'xingtongTip'");
    view = finder.findRequiredView(source, R.id.xingtongG_textshow, "field 'xingtongGTextshow'");
    target.xingtongGTextshow = finder.castView(view, R.id.xingtongG_textshow, "field 'xingtongGTextshow'");
    view = finder.findRequiredView(source, R.id.xingtongG_lin, "field 'xingtongGLin'");
    target.xingtongGLin = finder.castView(view, R.id.xingtongG_lin, "field 'xingtongGLin'");
    view = finder.findRequiredView(source, R.id.xingtongLK_text, "field 'xingtongLKText'");
    target.xingtongLKText = finder.castView(view, R.id.xingtongLK_text, "field 'xingtongLKText'");
    view = finder.findRequiredView(source, R.id.xingtongLK_textshow, "field 'xingtongLKTextshow'");
    target.xingtongLKTextshow = finder.castView(view, R.id.xingtongLK_textshow, "field 'xingtongLKTextshow'");
    view = finder.findRequiredView(source, R.id.xingtongLk_lin, "field 'xingtongLkLin'");
    target.xingtongLkLin = finder.castView(view, R.id.xingtongLk_lin, "field 'xingtongLkLin'");
    // ID spellings vary between textShow, textshow, Lk and LK. Each lookup must use the exact R.id
    // name, so renaming a layout ID means editing both lines of that pair.
    view = finder.findRequiredView(source, R.id.xingtongXH_text, "field 'xingtongXHText'");
    target.xingtongXHText = finder.castView(view, R.id.xingtongXH_text, "field 'xingtongXHText'");
    view = finder.findRequiredView(source, R.id.xingtongXH_textShow, "field 'xingtongXHTextShow'");
    target.xingtongXHTextShow = finder.castView(view, R.id.xingtongXH_textShow, "field 'xingtongXHTextShow'");
    view = finder.findRequiredView(source, R.id.xingtongXH_lin, "field 'xingtongXHLin'");
    target.xingtongXHLin = finder.castView(view, R.id.xingtongXH_lin, "field 'xingtongXHLin'");
    view = finder.findRequiredView(source, R.id.xingtongAH_text, "field 'xingtongAHText'");
    target.xingtongAHText = finder.castView(view, R.id.xingtongAH_text, "field 'xingtongAHText'");
    view = finder.findRequiredView(source, R.id.xingtongAH_textShow, "field 'xingtongAHTextShow'");
    target.xingtongAHTextShow = finder.castView(view, R.id.xingtongAH_textShow, "field 'xingtongAHTextShow'");
    view = finder.findRequiredView(source, R.id.xingtongAH_lin, "field 'xingtongAHLin'");
    target.xingtongAHLin = finder.castView(view, R.id.xingtongAH_lin, "field 'xingtongAHLin'");
    view = finder.findRequiredView(source, R.id.xingtongWH_text, "field 'xingtongWHText'");
    target.xingtongWHText = finder.castView(view, R.id.xingtongWH_text, "field 'xingtongWHText'");
    view = finder.findRequiredView(source, R.id.xingtongWH_textShow, "field 'xingtongWHTextShow'");
    target.xingtongWHTextShow = finder.castView(view, R.id.xingtongWH_textShow, "field 'xingtongWHTextShow'");
    view = finder.findRequiredView(source, R.id.xingtongWH_lin, "field 'xingtongWHLin'");
    target.xingtongWHLin = finder.castView(view, R.id.xingtongWH_lin, "field 'xingtongWHLin'");
    view = finder.findRequiredView(source, R.id.xingtongGH_text, "field 'xingtongGHText'");
    target.xingtongGHText = finder.castView(view, R.id.xingtongGH_text, "field 'xingtongGHText'");
    view = finder.findRequiredView(source, R.id.xingtongGH_textShow, "field 'xingtongGHTextShow'");
    target.xingtongGHTextShow = finder.castView(view, R.id.xingtongGH_textShow, "field 'xingtongGHTextShow'");
    view = finder.findRequiredView(source, R.id.xingtongGH_lin, "field 'xingtongGHLin'");
    target.xingtongGHLin = finder.castView(view, R.id.xingtongGH_lin, "field 'xingtongGHLin'");
    view = finder.findRequiredView(source, R.id.xingtongWF_text, "field 'xingtongWFText'");
    target.xingtongWFText = finder.castView(view, R.id.xingtongWF_text, "field 'xingtongWFText'");
    view = finder.findRequiredView(source, R.id.xingtongWF_textShow, "field 'xingtongWFTextShow'");
    target.xingtongWFTextShow = finder.castView(view, R.id.xingtongWF_textShow, "field 'xingtongWFTextShow'");
    view = finder.findRequiredView(source, R.id.xingtongWF_lin, "field 'xingtongWFLin'");
    target.xingtongWFLin = finder.castView(view, R.id.xingtongWF_lin, "field 'xingtongWFLin'");
    // Unlike the groups above, the container is looked up before its texts here. The order has no
    // effect, because each lookup is independent.
    view = finder.findRequiredView(source, R.id.zhongboLk_lin, "field 'zhongboLklin'");
    target.zhongboLklin = finder.castView(view, R.id.zhongboLk_lin, "field 'zhongboLklin'");
    view = finder.findRequiredView(source, R.id.zhongboLK_text, "field 'zhongboLktext'");
    target.zhongboLktext = finder.castView(view, R.id.zhongboLK_text, "field 'zhongboLktext'");
    view = finder.findRequiredView(source, R.id.zhongboLK_textshow, "field 'zhongboLKtextshow'");
    target.zhongboLKtextshow = finder.castView(view, R.id.zhongboLK_textshow, "field 'zhongboLKtextshow'");
    // The caller keeps this unbinder as its handle for releasing the view references later.
    return unbinder;
  }

  /**
   * A subclass binder can override this to return its own InnerUnbinder that clears extra fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends MainActivity> implements Unbinder {
    /**
     * Stays non-null until unbind() runs; null then marks the bindings as already released.
     */
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second call throws, so each set of bindings can be released only once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      // The fields are cleared before the reference is dropped, because the overridable unbind(T)
      // still needs the target.
      unbind(target);
      target = null;
    }

    /**
     * This must null every field that bind() sets, so each field added there needs a matching line
     * here.
     */
    protected void unbind(T target) {
      target.tvVersion = null;
      target.xingtongQText = null;
      target.xingtongQTextshow = null;
      target.xingtongQLin = null;
      target.xingtongGText = null;
      target.xingtongTip = null;
      target.xingtongGTextshow = null;
      target.xingtongGLin = null;
      target.xingtongLKText = null;
      target.xingtongLKTextshow = null;
      target.xingtongLkLin = null;
      target.xingtongXHText = null;
      target.xingtongXHTextShow = null;
      target.xingtongXHLin = null;
      target.xingtongAHText = null;
      target.xingtongAHTextShow = null;
      target.xingtongAHLin = null;
      target.xingtongWHText = null;
      target.xingtongWHTextShow = null;
      target.xingtongWHLin = null;
      target.xingtongGHText = null;
      target.xingtongGHTextShow = null;
      target.xingtongGHLin = null;
      target.xingtongWFText = null;
      target.xingtongWFTextShow = null;
      target.xingtongWFLin = null;
      // Clearing these last three lets the activity drop its references to the views once the
      // bindings are released.
      target.zhongboLklin = null;
      target.zhongboLktext = null;
      target.zhongboLKtextshow = null;
    }
  }
}
