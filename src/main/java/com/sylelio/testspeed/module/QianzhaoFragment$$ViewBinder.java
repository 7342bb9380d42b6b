/*
 * Binds the views of a QianzhaoFragment's layout to its fields and releases them again. bind()
 * looks up each resource id in source through the ButterKnife Finder, casts the view to the
 * field's type and stores it. unbind() nulls the same eleven fields, so the fragment holds no
 * views once its view is gone. Every field set in bind() must also be cleared in unbind(), so add
 * or remove entries in both methods.
 */
package com.sylelio.testspeed.module;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.flyco.roundview.RoundTextView;
import com.sylelio.testspeed.R;

public class QianzhaoFragment$$ViewBinder<T extends QianzhaoFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView throws if the id is missing from source, and castView throws if the
        // view has the wrong class. The quoted field text only labels those errors.
        target.btnConfig = (RoundTextView) finder.castView((View) finder.findRequiredView(source, R.id.btn_config, "field 'btnConfig'"), R.id.btn_config, "field 'btnConfig'");
        target.btnTest = (RoundTextView) finder.castView((View) finder.findRequiredView(source, R.id.btn_test, "field 'btnTest'"), R.id.btn_test, "field 'btnTest'");
        target.ivTurn1 = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_turn1, "field 'ivTurn1'"), R.id.iv_turn1, "field 'ivTurn1'");
        target.ivTurn2 = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_turn2, "field 'ivTurn2'"), R.id.iv_turn2, "field 'ivTurn2'");
        target.ivTurn3 = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_turn3, "field 'ivTurn3'"), R.id.iv_turn3, "field 'ivTurn3'");
        target.ivTurn4 = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_turn4, "field 'ivTurn4'"), R.id.iv_turn4, "field 'ivTurn4'");
        target.lvMain = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.lv_main, "field 'lvMain'"), R.id.lv_main, "field 'lvMain'");
        target.tvAccount = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_account, "field 'tvAccount'"), R.id.tv_account, "field 'tvAccount'");
        target.tvCity = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_city, "field 'tvCity'"), R.id.tv_city, "field 'tvCity'");
        target.tvIpinfo = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_ipinfo, "field 'tvIpinfo'"), R.id.tv_ipinfo, "field 'tvIpinfo'");
        target.tvDaikuan = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_daikuan, "field 'tvDaikuan'"), R.id.tv_daikuan, "field 'tvDaikuan'");
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields lets the old views be garbage-collected; any fragment code that
        // touches these fields afterwards gets null.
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
    }
}
