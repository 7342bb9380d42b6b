/*
 * Shows a WebFragment in cl_container, opened at a URL. The URL is a built-in default unless
 * ResultConfigModel.get() returns a model with code 0, a non-null result and a non-empty
 * wangguanUrl, in which case that URL is used instead.
 */
package com.sylelio.testspeed;

import android.os.Bundle;
import android.text.TextUtils;

import com.sylelio.testspeed.module.BaseActivity;
import com.sylelio.testspeed.module.WebFragment;
import com.sylelio.testspeed.config.province.ResultConfigModel;

public class WebActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        ResultConfigModel resultConfigModel = ResultConfigModel.get();
        String wangguanUrl = "http://203.0.113.10:8891/mobileapp/account/velocityMeasurement";

        if (resultConfigModel != null && resultConfigModel.code == 0) {
            if (resultConfigModel.result != null && !TextUtils.isEmpty(resultConfigModel.result.wangguanUrl)) {
                wangguanUrl = resultConfigModel.result.wangguanUrl;
            }
        }
        // replace removes any fragment already in cl_container, so running onCreate again swaps in
        // a fresh fragment instead of stacking one on top.
        getSupportFragmentManager().beginTransaction().replace(R.id.cl_container, WebFragment.newInstance(wangguanUrl)).commit();

    }
}
