/*
 * Binds the speed fragment's views to its fields and later clears them. bind looks up each view id
 * in the given source with the butterknife Finder, casts it to the field's type and assigns it to
 * the target, then returns an InnerUnbinder holding that target. Calling unbind on that object
 * nulls the same fields and forgets the target, so a binding can be released once and a second
 * call throws. Subclasses can swap the unbinder through createUnbinder or extend the field
 * clearing by overriding unbind(T).
 */
package com.sylelio.testspeed.module;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.flyco.roundview.RoundTextView;
import com.sylelio.testspeed.R;

public class XtongHZ113SpeedFragment$$ViewBinder<T extends XtongHZ113SpeedFragment> implements ViewBinder<T> {
    @Override public Unbinder bind(Finder finder, T target, Object source) {
        // The unbinder is created before any lookup. If a required view is missing,
        // findRequiredView fails and the target keeps only the fields assigned before that point.
        InnerUnbinder<T> unbinder = createUnbinder(target);
        // Each lookup passes the same id and description to both findRequiredView and castView,
        // which use the description in the error for a missing view or a view of the wrong type.
        // castView takes its result type from the field being assigned.
        target.tvSpeed = finder.castView(finder.findRequiredView(source, R.id.tv_speed, "field 'tvSpeed'"), R.id.tv_speed, "field 'tvSpeed'");
        target.tvResult = finder.castView(finder.findRequiredView(source, R.id.tv_result, "field 'tvResult'"), R.id.tv_result, "field 'tvResult'");
        target.tvResultInfo = finder.castView(finder.findRequiredView(source, R.id.tv_result_info, "field 'tvResultInfo'"), R.id.tv_result_info, "field 'tvResultInfo'");
        target.btnReTestSpeed = finder.castView(finder.findRequiredView(source, R.id.btn_re_test_speed, "field 'btnReTestSpeed'"), R.id.btn_re_test_speed, "field 'btnReTestSpeed'");
        target.btnSubmit = finder.castView(finder.findRequiredView(source, R.id.btn_re_test_submit, "field 'btnSubmit'"), R.id.btn_re_test_submit, "field 'btnSubmit'");
        target.tvAverDownloadSpeed = finder.castView(finder.findRequiredView(source, R.id.tv_aver_download_speed, "field 'tvAverDownloadSpeed'"), R.id.tv_aver_download_speed, "field 'tvAverDownloadSpeed'");
        target.tvMaxDownloadSpeed = finder.castView(finder.findRequiredView(source, R.id.tv_max_download_speed, "field 'tvMaxDownloadSpeed'"), R.id.tv_max_download_speed, "field 'tvMaxDownloadSpeed'");
        target.tvAverUploadSpeed = finder.castView(finder.findRequiredView(source, R.id.tv_aver_upload_speed, "field 'tvAverUploadSpeed'"), R.id.tv_aver_upload_speed, "field 'tvAverUploadSpeed'");
        target.tvMaxUploadSpeed = finder.castView(finder.findRequiredView(source, R.id.tv_max_upload_speed, "field 'tvMaxUploadSpeed'"), R.id.tv_max_upload_speed, "field 'tvMaxUploadSpeed'");
        target.ivTurn1 = finder.castView(finder.findRequiredView(source, R.id.iv_turn1, "field 'ivTurn1'"), R.id.iv_turn1, "field 'ivTurn1'");
        target.ivTurn2 = finder.castView(finder.findRequiredView(source, R.id.iv_turn2, "field 'ivTurn2'"), R.id.iv_turn2, "field 'ivTurn2'");
        target.ivTurn3 = finder.castView(finder.findRequiredView(source, R.id.iv_turn3, "field 'ivTurn3'"), R.id.iv_turn3, "field 'ivTurn3'");
        target.ivTurn4 = finder.castView(finder.findRequiredView(source, R.id.iv_turn4, "field 'ivTurn4'"), R.id.iv_turn4, "field 'ivTurn4'");
        target.ivZhizhen = finder.castView(finder.findRequiredView(source, R.id.iv_zhizhen, "field 'ivZhizhen'"), R.id.iv_zhizhen, "field 'ivZhizhen'");
        target.ivTurn6 = finder.castView(finder.findRequiredView(source, R.id.iv_turn6, "field 'ivTurn6'"), R.id.iv_turn6, "field 'ivTurn6'");
        target.ivTurn7 = finder.castView(finder.findRequiredView(source, R.id.iv_turn7, "field 'ivTurn7'"), R.id.iv_turn7, "field 'ivTurn7'");
        target.ivBack = finder.castView(finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'"), R.id.iv_back, "field 'ivBack'");
        target.tvTitle = finder.castView(finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
        target.llItems = finder.castView(finder.findRequiredView(source, R.id.ll_items, "field 'llItems'"), R.id.ll_items, "field 'llItems'");
        target.tvSpeedDetail = finder.castView(finder.findRequiredView(source, R.id.tv_speed_detail, "field 'tvSpeedDetail'"), R.id.tv_speed_detail, "field 'tvSpeedDetail'");
        target.flInsamll = finder.castView(finder.findRequiredView(source, R.id.fl_in_small, "field 'flInsamll'"), R.id.fl_in_small, "field 'flInsamll'");
        target.flInWhite = finder.castView(finder.findRequiredView(source, R.id.fl_in_white, "field 'flInWhite'"), R.id.fl_in_white, "field 'flInWhite'");
        target.llBottom = finder.castView(finder.findRequiredView(source, R.id.ll_bottom, "field 'llBottom'"), R.id.ll_bottom, "field 'llBottom'");
        target.tvAccount = finder.castView(finder.findRequiredView(source, R.id.tv_account, "field 'tvAccount'"), R.id.tv_account, "field 'tvAccount'");
        target.tvIpinfo = finder.castView(finder.findRequiredView(source, R.id.tv_ipinfo, "field 'tvIpinfo'"), R.id.tv_ipinfo, "field 'tvIpinfo'");
        target.tvDaikuan = finder.castView(finder.findRequiredView(source, R.id.tv_daikuan, "field 'tvDaikuan'"), R.id.tv_daikuan, "field 'tvDaikuan'");
        target.tvCity = finder.castView(finder.findRequiredView(source, R.id.tv_city, "field 'tvCity'"), R.id.tv_city, "field 'tvCity'");
        // The returned unbinder is the caller's only handle for clearing these fields. Until its
        // unbind is called, the fragment keeps references to all 27 views.
        return unbinder;
    }

    /**
     * Hook for subclasses to return their own InnerUnbinder subclass; the base version just wraps
     * the target.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    /**
     * Holds the bound fragment until unbind is called; a null target marks the bindings as already
     * released.
     */
    protected static class InnerUnbinder<T extends XtongHZ113SpeedFragment> implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        /**
         * Declared final so the once-only check cannot be bypassed; subclasses change what is
         * cleared through unbind(T) instead.
         */
        @Override public final void unbind() {
            // A second unbind call fails here, because the first call set target to null.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbind(target);
            // Dropping the reference after clearing means this unbinder no longer holds the
            // fragment, and it arms the check above for any later call.
            target = null;
        }

        /**
         * Clears exactly the 27 fields that bind assigns, in the same order. A field added to bind
         * must also be nulled here, or it keeps its view after unbind.
         */
        protected void unbind(T target) {
            target.tvSpeed = null;
            target.tvResult = null;
            target.tvResultInfo = null;
            target.btnReTestSpeed = null;
            target.btnSubmit = null;
            target.tvAverDownloadSpeed = null;
            target.tvMaxDownloadSpeed = null;
            target.tvAverUploadSpeed = null;
            target.tvMaxUploadSpeed = null;
            target.ivTurn1 = null;
            target.ivTurn2 = null;
            target.ivTurn3 = null;
            target.ivTurn4 = null;
            target.ivZhizhen = null;
            target.ivTurn6 = null;
            target.ivTurn7 = null;
            target.ivBack = null;
            target.tvTitle = null;
            target.llItems = null;
            target.tvSpeedDetail = null;
            target.flInsamll = null;
            target.flInWhite = null;
            target.llBottom = null;
            target.tvAccount = null;
            target.tvIpinfo = null;
            target.tvDaikuan = null;
            target.tvCity = null;
        }
    }
}
