/*
 * Connects HomeActivity's annotated view fields to the views in a layout and later clears them.
 * bind finds each view by its id through the Finder, casts it to the field's type and stores it on
 * the target. It then returns an InnerUnbinder that holds that target, and calling unbind on it
 * nulls the same fields and drops the target.
 */
package com.sylelio.testspeed.module;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.sylelio.testspeed.R;
import com.sylelio.testspeed.widget.NonSwipeableViewPager;

public class HomeActivity$$ViewBinder<T extends HomeActivity> implements ViewBinder<T> {
    /**
     * Each lookup is a required one, so every id bound here must exist in the layout. The quoted
     * field name travels with the id so a failed lookup or cast can name the field it was for.
     */
    @Override public Unbinder bind(Finder finder, final T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;
        view = finder.findRequiredView(source, R.id.rg_main, "field 'rgMain'");
        target.rgMain = finder.castView(view, R.id.rg_main, "field 'rgMain'");
        view = finder.findRequiredView(source, R.id.pager, "field 'mPager'");
        target.mPager = finder.castView(view, R.id.pager, "field 'mPager'");
        view = finder.findRequiredView(source, R.id.rb_home, "field 'rbHome'");
        target.rbHome = finder.castView(view, R.id.rb_home, "field 'rbHome'");
        view = finder.findRequiredView(source, R.id.rb_invests, "field 'rbInvests'");
        target.rbInvests = finder.castView(view, R.id.rb_invests, "field 'rbInvests'");
        view = finder.findRequiredView(source, R.id.rb_account, "field 'rbAccount'");
        target.rbAccount = finder.castView(view, R.id.rb_account, "field 'rbAccount'");
        view = finder.findRequiredView(source, R.id.rb_more, "field 'rbMore'");
        target.rbMore = finder.castView(view, R.id.rb_more, "field 'rbMore'");
        return unbinder;
    }

    /**
     * Overridable hook, so a subclass can return its own InnerUnbinder that clears extra fields.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends HomeActivity> implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override public final void unbind() {
            // The target is dropped after the first unbind, so a second call throws instead of
            // nulling the fields again.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbind(target);
            target = null;
        }

        /**
         * Clears exactly the six fields that bind assigned.
         */
        protected void unbind(T target) {
            target.rgMain = null;
            target.mPager = null;
            target.rbHome = null;
            target.rbInvests = null;
            target.rbAccount = null;
            target.rbMore = null;
        }
    }
}
